package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

/**
 * The angle from a first line to a second at their meet, as a value label in radians. Arguments:
 * the two lines and their meet.
 */
@Load
public class Angle extends AbstractAlgorithm implements Definable {

    /** The coordinates of the two lines. */
    public Vec vecA, vecB;

    /** Whether the angle is measured counterclockwise from the first line. */
    public boolean counterClockwise = true;

    /** Whether the two lines are to be read in reverse order. */
    public boolean reversed;

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new LabelElement(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void setOutputs(PGElement[] outputs) {
        super.setOutputs(outputs);
        vecA = ((PGLine) outputs[0]).coords;
        vecB = ((PGLine) outputs[1]).coords;
    }

    /**
     * The angle between the directions (b, -a) of the lines, in [0, pi), or the supplement when
     * measured clockwise.
     */
    @Override
    public void updateState() {
        double dot = vecA.y * vecB.y + vecA.x * vecB.x;
        double cross = vecA.y * (-vecB.x) - (-vecA.x) * vecB.y;
        double angle = Math.atan2(cross, dot);
        if (angle < 0) {
            angle += Math.PI;
        }
        if (!counterClockwise && angle != 0) {
            angle = Math.PI - angle;
        }
        LabelElement label = (LabelElement) inputs[0];
        label.value.setRect(angle, 0);
        Vec vertex = new Vec(((PGPoint) outputs[2]).coords).normalizeThird();
        label.position.setRect(vertex.x, vertex.y);
    }

    /** Writes the sense that the tool chose, which setComplexData reads back. */
    @Override
    public void writeExtras(PrintWriter writer, PGElement element) {
        writeIntAlgData(writer, element, "ccw", counterClockwise ? 1 : 0);
    }

    @Override
    public void setComplexData(String key, Complex data) {
        counterClockwise = data.real != 0;
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGLine.class, PGLine.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(Homogeneous.match(selection, PGLine.class, PGLine.class, PGPoint.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.lineCount();
    }
}
