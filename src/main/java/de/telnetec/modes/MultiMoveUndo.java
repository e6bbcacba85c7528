/*
 * Undo callback for a group move. It restores each element whose algorithm is an Algorithm2,
 * refreshes the port list, and recomputes and revalidates the geometry. It then stabilizes,
 * refreshes again, reruns assignments, updates an idle animator and repaints, returning true.
 */
package de.telnetec.modes;

import scribble.Callback;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

class MultiMoveUndo implements Callback {
    final ArrayList elements;
    final MultiMoveHandler owner;

    MultiMoveUndo(MultiMoveHandler multiMoveHandler, ArrayList elements) {
        owner = multiMoveHandler;
        this.elements = elements;
    }

    @Override
    public boolean call() {
        for (PGElement element : (ArrayList<PGElement>) elements) {
            if (element.algorithm instanceof Algorithm2) {
                owner.view.geometry.restore((Algorithm2) element.algorithm);
            }
        }
        owner.view.portList.refresh();

        owner.view.geometry.recompute();
        owner.view.geometry.revalidate();

        // stabilize is called once per element in the list, with no per-element argument; an empty
        // list means it is not called at all.
        for (PGElement element : (ArrayList<PGElement>) elements) {
            owner.view.geometry.stabilize();
        }

        owner.view.portList.refresh();

        owner.view.runAssignments(3);
        if (owner.view.animator != null && !owner.view.animator.timer.isRunning()) {
            owner.view.animator.update();
        }

        Application.scheduler.repaintAll(owner.view);
        return true;
    }
}
