package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The mark of the angle at a vertex from a first point to a second, counterclockwise, as a value
 * label at the vertex. Arguments: the vertex and the two points (and possibly the angle measured).
 */
@Load
public class AngleMark extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new LabelElement(dispatcher)};
        inputs[0].algorithm = this;
        updateState();
        return inputs;
    }

    @Override
    public void updateState() {
        if (inputs == null) {
            return;
        }
        Vec vertex = new Vec(((PGPoint) outputs[0]).coords).normalizeThird();
        Vec first = new Vec(((PGPoint) outputs[1]).coords).normalizeThird();
        Vec second = new Vec(((PGPoint) outputs[2]).coords).normalizeThird();
        double angle = Math.atan2(second.y - vertex.y, second.x - vertex.x)
                - Math.atan2(first.y - vertex.y, first.x - vertex.x);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        LabelElement label = (LabelElement) inputs[0];
        label.value.setRect(angle, 0);
        label.position.setRect(vertex.x, vertex.y);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(selection.toArray());
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.pointCount();
    }
}
