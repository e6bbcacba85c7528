/*
 * Undo callback for a single-element drag. If the element's algorithm is an Algorithm2, it
 * restores it and refreshes the port list. It then recomputes, revalidates and stabilizes the
 * geometry, refreshes the list again, reruns assignments, updates an idle animator and repaints.
 * Other algorithms are left untouched, and true is returned either way.
 */
package de.telnetec.modes;

import scribble.Callback;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.PGElement;

class MoveElementUndo implements Callback {
    final PGElement element;
    final MoveDragHandler owner;

    MoveElementUndo(MoveDragHandler moveDragHandler, PGElement element) {
        owner = moveDragHandler;
        this.element = element;
    }

    @Override
    public boolean call() {
        if (element.algorithm instanceof Algorithm2) {
            owner.view.geometry.restore((Algorithm2) element.algorithm);

            owner.view.portList.refresh();

            owner.view.geometry.recompute();
            owner.view.geometry.revalidate();
            owner.view.geometry.stabilize();
            owner.view.portList.refresh();

            owner.view.runAssignments(3);
            if (owner.view.animator != null && !owner.view.animator.timer.isRunning()) {
                owner.view.animator.update();
            }
            Application.scheduler.repaintAll(owner.view);
        }
        return true;
    }
}
