/*
 * Drags the label of an element with the pointer and records the move for undo. A press snapshots
 * the label position into a RestoreCommand, and the first drag makes the element the only
 * selection. Each press and drag moves the pointer handle, refreshes the algorithm and repaints.
 * The release adds the command to the action log. The element must be a PGFlat, because its
 * labelPos is read through a cast.
 */
package de.telnetec.modes;

import scribble.Callback;
import scribble.Numeric;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.RestoreCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class LabelMoveHandler implements SubmodeListener {
    Dispatcher view;
    PGElement element;
    private RestoreCommand labelMove;
    private ElementView pointerHandle;

    public LabelMoveHandler(Dispatcher view, PGElement e, ElementView pointerHandle) {
        this.view = view;
        this.element = e;
        this.pointerHandle = pointerHandle;
    }

    @Override
    public void onKeyPress(KeyEvent e) {}
    @Override
    public void onKeyType(KeyEvent e) {}
    @Override
    public void onKeyRelease(KeyEvent e) {}

    @Override
    public void onPress(Vec point, ViewPort hitPort, Point pixelpoint) {
        Callback onUndo = new LabelMoveUndo(this);
        // The command gets both a clone of the position before the drag and the live labelPos
        // object, along with a LabelMoveUndo callback that refreshes and repaints.
        labelMove = new RestoreCommand(onUndo, (Numeric) ((PGFlat) element).labelPos.clone(), ((PGFlat) element).labelPos, element, "LabelMove");

        pointerHandle.onDrag(pixelpoint.x, pixelpoint.y);
        element.algorithm.refresh();
        Application.scheduler.repaintAll(view);
        // Set on press so that the selection change in onDrag happens once, on the first drag
        // after each press.
        dragging = true;
    }

    private boolean dragging;

    @Override
    public void onDrag(Vec point, ViewPort hitPort, Point pixelpoint) {
        if (dragging) {
            // This is the moment, we did something
            dragging = false;
            view.geometry.clearSelection();
            view.geometry.selectElement(element, true);
        }

        pointerHandle.onDrag(pixelpoint.x, pixelpoint.y);
        element.algorithm.refresh();
        Application.scheduler.repaintAll(view);
    }

    @Override
    public void onRelease(Vec pointh, ViewPort hitPort, Point pixelpoint) {
        // The handle's fade flag is cleared before the command is logged.
        pointerHandle.fadeFlag = false;
        view.actionLog.add(labelMove);
        Application.scheduler.repaintAll(view);
    }
}
