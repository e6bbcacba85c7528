package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

/**
 * The circle around a point whose radius the user drags: dragging the circle through a position
 * sets the radius to that position's distance from the center. The radius is written as the
 * extra argument: {@code ("c"):=CircleByRadius("M",r);}.
 */
@Load
public class CircleByRadius extends AbstractAlgorithm implements Algorithm2, Definable, SemiMultiAddable {

    /** The elements selected when the drag starts: those the first point lies on. */
    private final ElementCollection incidences = new ElementCollection();

    @Override
    public void setSelection(Object selection) {
        incidences.clear();
        if (selection instanceof java.util.Collection) {
            for (Object o : (java.util.Collection<?>) selection) {
                if (o instanceof PGElement) incidences.add((PGElement) o);
            }
        }
    }

    @Override
    public ElementCollection getIncidences() {
        return incidences;
    }

    /** Where the dragged point ends on an element, the circle by its centre and a point through both points is added. */
    @Override
    public Class getAlgorithmClass() {
        return CircleMP.class;
    }

    /** The radius. */
    protected Complex radius = new Complex(1, 0);

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{new PGConic(dispatcher)};
        inputs[0].algorithm = this;
        return inputs;
    }

    @Override
    public void updateState() {
        ((PGConic) inputs[0]).updateGeometry(Homogeneous.geometry(owner));
        double[] r2 = Homogeneous.mul(radius.real, radius.imag, radius.real, radius.imag);
        Homogeneous.geometry(owner).buildRotation(((PGPoint) outputs[0]).coords, new Complex(r2[0], r2[1]),
                ((PGConic) inputs[0]).matrix);
    }

    @Override
    public void onMove(PGElement element, Vec position) {
        Homogeneous.geometry(owner).distance(((PGPoint) outputs[0]).coords, position, radius);
        if (inputs != null) {
            updateState();
        }
    }

    @Override
    public boolean acceptsAlgorithm(Algorithm algorithm) {
        return false;
    }

    @Override
    public Object snapshot() {
        return new Complex(radius);
    }

    @Override
    public void restoreFrom(Object state) {
        radius.set((Complex) state);
    }

    @Override
    public int getHiddenCount() {
        return 1;
    }

    @Override
    public void addElements(Vector elements) {
        if (!elements.isEmpty() && elements.get(0) instanceof Complex) {
            radius.set((Complex) elements.get(0));
        }
    }

    @Override
    public void addExtraElements(Collection<Evaluable> elements) {
        elements.add(radius);
    }

    @Override
    public boolean accepts(ElementCollection selection) {
        return Homogeneous.match(selection, PGPoint.class) != null;
    }

    @Override
    public void setArguments(ElementCollection selection) {
        setOutputs(Homogeneous.match(selection, PGPoint.class));
    }

    @Override
    public int getArgCategory(ElementCollection selection) {
        return selection.size();
    }
}
