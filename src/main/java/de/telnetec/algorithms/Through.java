package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

/**
 * A line through a point that can be turned around it: its direction, a point at infinity, is
 * written as the extra argument: {@code ("a"):=Through("A",[dx,dy,0]);}.
 */
@Load
public class Through extends FreePoint implements Definable, SemiMultiAddable {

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

    /** Where the dragged point ends on an element, the line through both points is added. */
    @Override
    public Class getAlgorithmClass() {
        return Join.class;
    }

    public Through() {
        position.setReal(1, 0, 0);
    }

    @Override
    protected PGLine createElement(de.telnetec.ports.Dispatcher dispatcher) {
        return new PGLine(dispatcher);
    }

    @Override
    public void updateState() {
        if (inputs != null) {
            ((PGLine) inputs[0]).coords.setCross(((PGPoint) outputs[0]).coords, position);
        }
    }

    /** Turns the line so that it runs through the given position. */
    @Override
    public void onMove(PGElement element, Vec target) {
        Vec line = new Vec().setCross(((PGPoint) outputs[0]).coords, target);
        if (!line.isZero()) {
            position.setComplex(line.y, line.yImag, -line.x, -line.xImag, 0, 0);
        }
        updateState();
    }

    @Override
    public void addExtraElements(java.util.Collection<de.telnetec.geometry.Evaluable> elements) {
        elements.add(position);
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
