/*
 * Loads a binary scene of masses and springs into a Dispatcher, replacing whatever it held. load
 * opens the connection, clears the construction and calls tryParse, which copies all input into
 * memory with readAll before parseScene decodes it. parseScene applies environment and motor
 * values, creates a point per point record, a segment with a Spring per spring record, and finally
 * a floor line, all through the createFreePoint, createSegment and createJoin helpers. Those
 * helpers and parseScene read the construction field, which load assigns first.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.controls.MessageFormatter;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SodaLoader {
    static final Logger log = Logger.getLogger("LoadSoda");
    /**
     * Set at the start of load; every element built by the helpers goes into this construction.
     */
    Dispatcher construction;

    /**
     * Parsing happens after reinitialize. A stream that fails part way is logged by tryParse, and
     * the construction is reinitialized again so no partial scene remains.
     */
    public void load(Object connection, Dispatcher cons) {
        construction = cons;
        try {
            InputStream is = MessageFormatter.openStream(connection);
            // If openStream throws, this is skipped and only a debug log is written.
            cons.reinitialize();
            if (!tryParse(is)) {
                cons.reinitialize();
            }
            cons.portList.setDefaultCursorAll();
        } catch (Exception e) {
            log.debug(e);
        }
    }

    /**
     * A true result means parseScene returned normally. Any failure is logged as an error and
     * reported as false, whether it is a short stream, an invalid spring index or a checked
     * exception rethrown by sneakyThrow.
     */
    public final boolean tryParse(InputStream is) {
        try {
            byte[] data = readAll(is);
            ByteArrayInputStream bis = null;
            try {
                bis = new ByteArrayInputStream(data);
                parseScene(bis);
                return true;
            } finally {
                if (bis != null) bis.close();
            }
        } catch (Exception e) {
            log.error("Scene could not be parsed", e);
            return false;
        }
    }

    /**
     * Reads the whole stream, growing the buffer beyond 8192 bytes as needed. A read of -1 or 0
     * stops the loop, and the stream is always closed.
     */
    public final byte[] readAll(InputStream is) throws IOException {
        byte[] data = new byte[8192];
        InputStream in = is;
        int total = 0;
        int readCount = 0;
        try {
            while (true) {
                // The buffer doubles before a read once it is full, so the read length is never
                // zero. A stream of 9000 bytes grows the array once to 16384 and is then trimmed
                // to 9000.
                if (total == data.length) {
                    byte[] bigger = new byte[data.length * 2];
                    System.arraycopy(data, 0, bigger, 0, total);
                    data = bigger;
                }
                readCount = in.read(data, total, data.length - total);
                if (readCount > 0) {
                    total += readCount;
                } else break;
            }
            byte[] exact = new byte[total];
            System.arraycopy(data, 0, exact, 0, total);
            return exact;
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * The fields are read big-endian in this order: header int; gravity, fluid and stiffness
     * floats; mode int; motor int and boolean; motor x, y and t floats; a point count, then a
     * boolean and four floats per point; a spring count, then two point indices and three floats
     * per spring.
     */
    public final void parseScene(InputStream is) {
        try {
            Vector points = new Vector();
            DataInputStream dis = new DataInputStream(new BufferedInputStream(is));

            int magic = dis.readInt();
            // The header is compared, but a mismatch is only logged.
            if (magic != 1356468511) {
                log.debug("Hallo");
            }
            double gravity = dis.readFloat();
            double fluid = dis.readFloat();
            double stiffness = dis.readFloat();
            double envMode = dis.readInt();

            Environment e = construction.animator.getEnvironment();
            e.springStrength = stiffness;
            // Gravity is divided by 100 here, so 500 becomes 5.0.
            e.gravity = gravity * 0.01;
            e.friction = fluid;

            log.debug("Envir:" + gravity + " " + fluid + " " + stiffness + " " + envMode);

            double factor = 1;
            // These reads step past the motor setting and flag so the motor position and time that
            // follow are read from the right offset.
            int motor_config = dis.readInt();
            boolean rotation = dis.readBoolean();
            double mx = dis.readFloat();
            double my = dis.readFloat();
            double mt = dis.readFloat();
            Motor m = construction.animator.getMotor();
            m.x = mx;
            m.y = my;
            m.t = mt;
            log.debug("Motor:" + mx + " " + my + " " + mt);

            int num_points = dis.readInt();

            for (int idx = 0; idx < num_points; idx++) {
                // A true flag byte means moved is false and the point gets a Mass. Positions are
                // divided by 100, so -250 gives -2.5, and the next two floats belong to the same
                // record.
                boolean moved = !dis.readBoolean();
                double x = dis.readFloat() * 0.01;
                double y = dis.readFloat() * 0.01;
                double oldX = dis.readFloat();
                double oldY = dis.readFloat();
                PGPoint p = createFreePoint(new Vec(x, y, 1));
                // Each point's position in this list is the index that spring records use.
                points.addElement(p);
                if (!moved) {
                    Mass pr = new Mass();
                    p.attach(pr);
                    pr.point = p;
                    pr.environment = e;
                    pr.setApplication(construction);
                    construction.animator.add(pr, 3);
                    construction.animator.add(pr, 5);
                }
            }

            // Refreshes after all points are created and before any spring is built.
            Application.scheduler.update(construction);
            int num_springs = dis.readInt();
            for (int idx = 0; idx < num_springs; idx++) {
                int v1 = dis.readInt();
                int v2 = dis.readInt();
                double length = dis.readFloat() * 0.01;
                // Phase is stored in turns, so 0.5 gives pi, about 3.142. The motor is attached
                // only when the phase is strictly positive.
                double phase = dis.readFloat() * Math.PI * 2;
                double elastic = dis.readFloat();
                // A bad index throws ArrayIndexOutOfBoundsException, and tryParse then reports the
                // load as failed.
                PGPoint p1 = (PGPoint) points.elementAt(v1);
                PGPoint p2 = (PGPoint) points.elementAt(v2);
                PGArrowSegment s = createSegment(p1, p2);
                Spring sp = new Spring();
                s.attach(sp);
                sp.restLength = length;
                sp.amplitude = 1.0;
                sp.strength = elastic;
                sp.phase = phase;
                sp.environment = e;
                if (phase > 0.0) sp.motor = m;
                sp.line = s;
                sp.startPoint = p1;
                sp.endPoint = p2;
                sp.type = 1;
                sp.readOnInit = false;
                construction.animator.add(sp, 2);
            }

            // The floor line runs through hidden points at x = -1000 and x = 1000 on y = 0. The
            // Floor receives the animator's masses collection itself rather than a list built
            // here.
            PGPoint p1 = createFreePoint(new Vec(-1000, 0, 1));
            PGPoint p2 = createFreePoint(new Vec(1000, 0, 1));
            p1.style.setVisibility(0);
            p2.style.setVisibility(0);

            PGLine l = createJoin(p1, p2);
            Floor floor = new Floor();
            l.attach(floor);
            floor.floorLine = l;
            floor.masses = construction.animator.masses;
            construction.animator.add(floor, 4);
            l.style.setSize(2f);
            l.style.setStyle(1);

            Application.scheduler.update(construction);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Non-runtime exceptions pass through sneakyThrow unchanged, so tryParse's catch of
            // Exception still sees them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Sets up the FreePoint's output coordinates, then runs prepare, compute and install. It
     * styles the output as standard and registers it with the construction before returning it.
     */
    PGPoint createFreePoint(Vec v) {
        Algorithm a = new FreePoint();
        a.setConstruction(construction);
        ((Algorithm2) a).setCoordinates(a.getOutputs()[0], v);
        ((Algorithm2) a).snapshot();
        ((Algorithm2) a).refresh();
        a.prepare();
        a.compute();
        a.install();
        a.getOutputs()[0].style = StyleAttributes.standard;
        construction.addElement(a.getOutputs()[0]);
        return (PGPoint) (a.getOutputs()[0]);
    }

    /**
     * p1 and p2 become the two inputs in that order. After prepare, compute and install, the
     * output is styled, added and returned.
     */
    PGArrowSegment createSegment(PGPoint p1, PGPoint p2) {
        Algorithm a = new Segment();
        PGElement[] pe = new PGElement[2];
        pe[0] = p1;
        pe[1] = p2;
        a.setInputs(pe);
        a.setConstruction(construction);
        a.prepare();
        a.compute();
        a.install();
        a.getOutputs()[0].style = StyleAttributes.standard;
        construction.addElement(a.getOutputs()[0]);
        return (PGArrowSegment) (a.getOutputs()[0]);
    }

    /**
     * Built the same way as a segment but returns a PGLine; here it serves only as the floor line.
     */
    PGLine createJoin(PGPoint p1, PGPoint p2) {
        Algorithm a = new Join();
        PGElement[] pe = new PGElement[2];
        pe[0] = p1;
        pe[1] = p2;
        a.setInputs(pe);
        a.setConstruction(construction);
        a.prepare();
        a.compute();
        a.install();
        a.getOutputs()[0].style = StyleAttributes.standard;
        construction.addElement(a.getOutputs()[0]);
        return (PGLine) (a.getOutputs()[0]);
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
