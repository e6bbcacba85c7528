/*
 * Measures the distance between two points and shows it as a label halfway between them.
 * createElements makes the one LabelElement in inputs. updateState has the geometry given by
 * Homogeneous.geometry(owner) write the distance into label.value and the midpoint into a vector;
 * that vector's x and y become the label position.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.GeometryUtil;

/**
 * The distance of two points, as a value label placed between them.
 */
@Load
public class Dist extends AbstractAlgorithm implements Definable {

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new LabelElement(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        Vec p = ((PGPoint) outputs[0]).coords, q = ((PGPoint) outputs[1]).coords;
        GeometryUtil geometry = Homogeneous.geometry(owner);
        LabelElement label = (LabelElement) inputs[0];
        geometry.distance(p, q, label.value);
        Vec mid = new Vec();
        geometry.middle(p, q, mid);
        // The midpoint is homogeneous: (4, 6, 2) becomes (2, 3, 1), so the label is placed at 2,
        // 3.
        mid.normalizeThird();
        label.position.setRect(mid.x, mid.y);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        // the two points picked; a line that a point lies on may be picked with it
        setOutputs(new PGElement[]{selection.pointAt(0), selection.pointAt(1)});
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        // The number of selected elements is the step of the definition and picks the message
        // shown.
        return selection.size();
    }
}
