package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Formula;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

/**
 * The mark of the angle at a vertex from a first point to a second, counterclockwise (the smaller
 * side unless the mark is oriented), as an arc at the vertex that holds the angle as its value.
 * Arguments: the vertex and the two points (and possibly the angle measured).
 */
@Load
public class AngleMark extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new Formula(dispatcher)};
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
        // a mark that is not oriented holds its smaller side, as its view draws it
        if (!((Formula) inputs[0]).isOriented() && angle > Math.PI) {
            angle = 2 * Math.PI - angle;
        }
        Formula label = (Formula) inputs[0];
        label.value.setRect(angle, 0);
        label.vertexPos.set(vertex);
        label.startPos.set(first);
        label.endPos.set(second);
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
