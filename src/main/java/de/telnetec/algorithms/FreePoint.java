package de.telnetec.algorithms;

import de.telnetec.geometry.Evaluable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

/**
 * A point that depends on nothing and can be dragged anywhere. Its position is written as the
 * extra argument of its definition: {@code ("A"):=FreePoint([x,y,z]);}.
 */
@Load
public class FreePoint extends AbstractAlgorithm implements FreeAlgorithm, Movable {

    /** The position, kept apart from the element so that it is there before the element is. */
    protected Vec position = new Vec(0, 0, 1);

    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        inputs = new PGElement[]{createElement(dispatcher)};
        inputs[0].algorithm = this;
        updateState();
        return inputs;
    }

    /** The kind of element defined. */
    protected PGFlat createElement(Dispatcher dispatcher) {
        return new PGPoint(dispatcher);
    }

    @Override
    public void updateState() {
        if (inputs != null) {
            ((PGFlat) inputs[0]).coords.set(position);
        }
    }

    @Override
    public void onMove(PGElement element, Vec newPosition) {
        position.set(newPosition);
        updateState();
    }

    @Override
    public boolean acceptsAlgorithm(Algorithm algorithm) {
        return false;
    }

    @Override
    public Object snapshot() {
        return new Vec(position);
    }

    @Override
    public void restoreFrom(Object state) {
        position.set((Vec) state);
        updateState();
    }

    /** The position is the one hidden argument. */
    @Override
    public int getHiddenCount() {
        return 1;
    }

    @Override
    public void addElements(Vector elements) {
        if (!elements.isEmpty() && elements.get(0) instanceof Vec) {
            position.set((Vec) elements.get(0));
        }
    }

    @Override
    public void addExtraElements(Collection<Evaluable> elements) {
        if (inputs != null) {
            position.set(((PGFlat) inputs[0]).coords);
        }
        elements.add(position);
    }
}
