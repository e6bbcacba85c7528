/*
 * Rebuilds a spring-and-mass scene inside a Dispatcher from a binary stream. load opens the
 * stream, reinitializes the construction and hands off to tryParse. tryParse buffers every byte
 * with readAll and then runs parseScene on an in-memory copy. parseScene reads environment and
 * motor settings, then points, then springs, and builds each element through the create helpers
 * while attaching Mass, Spring and Floor objects to the construction's animator. Every helper
 * reads the construction field, so load must set it before any parsing runs.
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

public class DataLoader {
    static final Logger log = Logger.getLogger("LoadData");
    /**
     * Receives every element created during a parse. It is assigned on each load call and read by
     * parseScene and the three create helpers.
     */
    Dispatcher construction;

    /**
     * The construction is reinitialized before parsing. A stream that fails part way is logged by
     * tryParse, and the construction is reinitialized again so no partial scene remains.
     */
    public void load(Object connection, Dispatcher cons) {
        construction = cons;
        try {
            InputStream is = MessageFormatter.openStream(connection);
            // Reinitializing happens only after openStream succeeds. If opening throws, the catch
            // below logs at debug level and the existing construction is left as it was.
            cons.reinitialize();
            if (!tryParse(is)) {
                cons.reinitialize();
            }
            // Runs after a successful parse and also after the fallback reinitialize.
            cons.portList.setDefaultCursorAll();
        } catch (Exception e) {
            log.debug(e);
        }
    }

    /**
     * Returns true only when parseScene finishes. Any exception is logged and turned into false so
     * load can clear the half-built scene, including a checked one passed through sneakyThrow or
     * an index error from a bad spring reference. Because readAll closes the source stream,
     * parsing works only on the byte copy.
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
                if (bis != null) {
                    bis.close();
                }
            }
        } catch (Exception e) {
            log.error("Scene could not be parsed", e);
            return false;
        }
    }

    /**
     * Reads the whole stream, growing the buffer beyond 8192 bytes as needed. The loop ends
     * on end of stream (-1) or a read of 0 bytes, and the stream is closed in every case.
     */
    public final byte[] readAll(InputStream is) throws IOException {
        byte[] data = new byte[8192];
        InputStream in = is;
        int total = 0;
        int readCount = 0;
        try {
            while (true) {
                // Growing before the read keeps the requested length above zero, so a read of 0
                // can only come from the stream itself. For example, a 20000-byte stream grows the
                // buffer from 8192 to 16384 to 32768.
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
            // Trims the result to the exact byte count, so an empty stream yields a zero-length
            // array.
            byte[] exact = new byte[total];
            System.arraycopy(data, 0, exact, 0, total);
            return exact;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * The fields are read big-endian through DataInputStream in this order: an int header;
     * gravity, fluid and stiffness floats; an int mode; an int motor setting and a boolean; motor
     * x, y and t floats; a point count with a boolean and four floats per point; and a spring
     * count with two int point indices and three floats per spring. A truncated stream raises
     * EOFException from these reads.
     */
    public final void parseScene(InputStream is) {
        try {
            Vector points = new Vector();
            DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
            int magic = dis.readInt();
            // A mismatched header is only logged, and parsing continues with the bytes as they
            // are.
            if (magic != 1356468511) {
                log.debug("Hallo");
            }
            double gravity = dis.readFloat();
            double fluid = dis.readFloat();
            double stiffness = dis.readFloat();
            double envMode = dis.readInt();

            Environment e = construction.animator.getEnvironment();
            e.springStrength = stiffness;
            // Stored gravity is scaled by 0.01, so 980 in the file becomes 9.8. Friction and
            // spring strength are used unscaled.
            e.gravity = gravity * 0.01;
            e.friction = fluid;

            log.debug("Envir:" + gravity + " " + fluid + " " + stiffness + " " + envMode);

            double factor = 1;
            // These reads consume their bytes so the motor floats and point records that follow
            // start at the right offset.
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
                // The flag is inverted on reading, so a true byte gives moved false and a Mass is
                // attached below. Coordinates are scaled by 0.01, so 150 becomes 1.5. The two
                // following floats are consumed as part of the same record.
                boolean moved = !dis.readBoolean();
                double x = dis.readFloat() * 0.01;
                double y = dis.readFloat() * 0.01;
                double oldX = dis.readFloat();
                double oldY = dis.readFloat();
                PGPoint p = createFreePoint(new Vec(x, y, 1));
                // Points are kept in file order so spring records can refer to them by index.
                points.addElement(p);
                if (!moved) {
                    Mass pr = new Mass();
                    p.attach(pr);
                    pr.point = p;
                    pr.environment = e;
                    pr.setApplication(construction);
                    // The same Mass is registered with the animator under both 3 and 5.
                    construction.animator.add(pr, 3);
                    construction.animator.add(pr, 5);
                }
            }

            // Updates the scheduler once all points exist and before any spring is created.
            Application.scheduler.update(construction);
            int num_springs = dis.readInt();
            for (int idx = 0; idx < num_springs; idx++) {
                int v1 = dis.readInt();
                int v2 = dis.readInt();
                double length = dis.readFloat() * 0.01;
                // Phase is stored in turns and converted to radians, so 0.25 becomes about 1.571.
                // Only a positive phase links the spring to the motor; 0 or a negative value
                // leaves sp.motor unset.
                double phase = dis.readFloat() * Math.PI * 2;
                double elastic = dis.readFloat();
                // An index outside 0 to num_points-1 throws ArrayIndexOutOfBoundsException, which
                // tryParse turns into a failed load.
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
                if (phase > 0.0) {
                    sp.motor = m;
                }
                sp.line = s;
                sp.startPoint = p1;
                sp.endPoint = p2;
                sp.type = 1;
                sp.readOnInit = false;
                construction.animator.add(sp, 2);
            }

            // Two hidden points at x = -1000 and x = 1000 on y = 0 define a wide horizontal line
            // for the floor. The Floor is given the animator's own masses collection, so it shares
            // the masses added above.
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

            // Runs a final update after the floor is in place.
            Application.scheduler.update(construction);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions such as IOException from the reads leave through sneakyThrow
            // unwrapped, so callers catching Exception still see the original type.
            throw sneakyThrow(e);
        }
    }

    /**
     * The coordinates are set, snapshotted and refreshed before prepare, compute and install. The
     * single output is then given the standard style, added to the construction and returned as a
     * PGPoint.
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
     * Inputs and construction are set before the prepare, compute and install sequence, with p1 as
     * the first input and p2 as the second.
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
     * Built in the same order as a segment, but the output is cast to PGLine. parseScene uses it
     * only for the floor line.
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
