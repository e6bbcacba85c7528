/*
 * Drives a drag that moves a dockable element onto another element. Press records the dockable's
 * state in an undoable command and highlights its current host. Each drag re-docks it at the
 * pointer and moves the highlight, and release clears the highlight and logs the command. Press
 * must come first, since drag and release use the command and host it sets up. Each step rebuilds
 * the construction and schedules a repaint of the dispatcher.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.DockableState;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.RestoreCommand;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class RedockMode implements SubmodeListener {

    private AbstractDockablePG dockable;
    Dispatcher port;
    private RestoreCommand redockAction;
    private Move move;
    private PGElement element;

    public RedockMode(AbstractDockablePG dockel, Dispatcher p, Move move) {
        dockable = dockel;
        port = p;
        this.move = move;
    }

    @Override
    public void onKeyPress(KeyEvent e) {
    }

    @Override
    public void onKeyType(KeyEvent e) {
    }

    @Override
    public void onKeyRelease(KeyEvent e) {
    }

    @Override
    public void onPress(Vec v, ViewPort port, Point pt) {
        RedockUndo undo = new RedockUndo(this, dockable);
        // The state is captured here, before any drag changes the docking, so the command has the
        // state to restore.
        redockAction = new RestoreCommand(undo, new DockableState(dockable), dockable,
                dockable, "Redock");

        element = dockable.getDockedElement();
        if (element != null)
            element.setHighlighted(true);
        dockable.construction.invalidate();
        dockable.construction.update();
        Application.scheduler.scheduleUpdate(this.port);
    }

    @Override
    public void onDrag(Vec v, ViewPort port, Point pt) {
        // The parameter port is the view under the pointer, while the field this.port is the
        // dispatcher repainted below. The x offset is added and the y offset is subtracted.
        port.dockElement(dockable, move.hitResult, pt.x + move.offsetX, pt.y - move.offsetY,
                v, move.dispatcher.geometry);
        // Only one host stays highlighted: the old one is cleared before the new one is looked up.
        if (element != null)
            element.setHighlighted(false);
        element = dockable.getDockedElement();
        if (element != null)
            element.setHighlighted(true);
        dockable.construction.invalidate();
        dockable.construction.update();

        Application.scheduler.scheduleUpdate(this.port);
    }

    @Override
    public void onRelease(Vec v, ViewPort port, Point pt) {
        if (element != null)
            element.setHighlighted(false);
        dockable.construction.invalidate();
        dockable.construction.update();

        move.dispatcher.actionLog.addCommand(redockAction);
        Application.scheduler.scheduleUpdate(this.port);
    }
}
