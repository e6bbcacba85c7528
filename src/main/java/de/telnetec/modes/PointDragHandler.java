package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ElementType;

import java.util.ArrayList;

/**
 * Chooses what a point being redefined may be put on while it is dragged: any element but the
 * point itself and those that depend on it, so the new definition makes no cycle.
 */
class PointDragHandler implements ElementType {
    private final PGPoint point;
    private final ArrayList<Algorithm> dependents;

    PointDragHandler(PGPoint point, Construction model) {
        this.point = point;
        this.dependents = model.dependentAlgorithmsOf(point);
    }

    @Override
    public boolean accept(PGElement element) {
        return element != point && !dependents.contains(element.algorithm);
    }
}
