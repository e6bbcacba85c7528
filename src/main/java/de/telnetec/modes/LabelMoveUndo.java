/*
 * Undo callback for a label move: it refreshes the element's algorithm, repaints the handler's
 * dispatcher and returns true.
 */
package de.telnetec.modes;

import scribble.Callback;

import de.telnetec.Application;

class LabelMoveUndo implements Callback {
    final LabelMoveHandler owner;

    LabelMoveUndo(LabelMoveHandler labelMoveHandler) {
        owner = labelMoveHandler;
    }

    @Override
    public boolean call() {
        owner.element.algorithm.refresh();
        Application.scheduler.repaintAll(owner.view);
        return true;
    }
}
