/*
 * Drags a single element with the pointer and logs the move for undo. A press snapshots the
 * element into a MoveMode with a MoveElementUndo callback, starts the animator's move and sets the
 * position. Each drag sets the new position, runs assignments, broadcasts the coordinates when a
 * communication server exists, and may interpolate. The release ends the move and adds the
 * MoveMode to the action log. drawMode.state is 1 during the drag and 0 after release.
 */
package de.telnetec.modes;

import scribble.Callback;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.comm.CindyCommServer;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Interpolable;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class MoveDragHandler implements SubmodeListener {
    // last position taken over directly; start of the stepwise interpolation
    private Vec origin = new Vec(0, 0, 0);
    private Algorithm2 algorithm;
    Dispatcher view;
    private Move move;

    /**
     * A new MoveMode is made on each press and added to the action log on release.
     */
    private MoveMode undo;

    public MoveDragHandler(Move move, Dispatcher view, Algorithm2 algorithm) {
        this.move = move;
        this.view = view;
        this.algorithm = algorithm;
    }

    @Override
    public void onKeyPress(KeyEvent e) {}
    @Override
    public void onKeyType(KeyEvent e) {}
    @Override
    public void onKeyRelease(KeyEvent e) {}

    @Override
    public void onPress(Vec point, ViewPort hitPort, Point pixel) {
        origin.set(point); // reset origin to the press point
        moved = false;

        // remember for undo
        PGElement element = move.getHitElement();
        Callback onUndo = new MoveElementUndo(this, element);
        undo = new MoveMode(view, onUndo, move.getHitElement());

        view.animator.beginMove(element);

        view.geometry.prepareMove(move.getHitElement());
        view.setFocusElement(move.getHitElement());
        algorithm.setPosition(move.getHitElement(), point);

        // State 1 marks a move in progress; onRelease sets it back to 0.
        view.drawMode.state = 1;
        view.addAlgorithmListener(algorithm);
        // Assignments are run after each new position is set, here and on every drag, with the
        // same argument 3.
        view.runAssignments(3);
        // With interpolation off, origin follows every event; with it on, origin stays at the
        // press point.
        if (!view.geometry.interpolateMoves) {
            origin.set(point);
        }
        // The animator is updated directly only when its timer is not already running.
        if (view.animator != null && !view.animator.timer.isRunning()) {
            view.animator.update();
        }
        Application.scheduler.repaint(hitPort);
    }

    private boolean moved;
    private Vec delta2 = new Vec(0, 0, 0);

    @Override
    public void onDrag(Vec point, ViewPort hitPort, Point pixel) {
        algorithm.setPosition(move.getHitElement(), point);
        view.addAlgorithmListener(algorithm);

        view.runAssignments(3);

        CindyCommServer server = view.getCommServer();
        if (server != null) {
            // Sends eight messages: the word move, the element label, then the real and imaginary
            // parts of x, y and z, in that order.
            server.broadcast("move");
            server.broadcast(move.getHitElement().label);
            server.broadcast(Double.toString(point.x));
            server.broadcast(Double.toString(point.xImag));
            server.broadcast(Double.toString(point.y));
            server.broadcast(Double.toString(point.yImag));
            server.broadcast(Double.toString(point.z));
            server.broadcast(Double.toString(point.zImag));
        }
        if (!view.geometry.interpolateMoves) {
            moved = false;
            origin.set(point);
        } else {
            // Interpolation runs only on the first drag after a press, setting positions from
            // origin toward the pointer as t steps by 0.1. Ten additions of 0.1 give a double just
            // under 1, so t takes eleven values.
            if (!moved) {
                for (double t = 0; t < 1; t += 0.1) {
                    delta2.interpolate((Interpolable) origin, (Interpolable) point, t);
                    algorithm.setPosition(move.getHitElement(), delta2);
                    view.addAlgorithmListener(algorithm);
                }
            }
            moved = true;
        }
        if (view.animator != null && !view.animator.timer.isRunning()) {
            view.animator.update();
        }
        Application.scheduler.repaint(hitPort);
    }

    @Override
    public void onRelease(Vec pointh, ViewPort hitPort, Point pixel) {
        view.animator.endMove(move.getHitElement());
        // The release point is set as the final position before the geometry finishes the move.
        algorithm.setPosition(move.getHitElement(), pointh);
        view.drawMode.state = 0;
        view.addAlgorithmListener(algorithm);
        view.geometry.finishMove();

        // The MoveMode is completed with applyMoves and then added to the log.
        undo.applyMoves();
        view.actionLog.add(undo);
        if (view.animator != null && !view.animator.timer.isRunning()) {
            view.animator.update();
        }
        Application.scheduler.repaint(hitPort);
    }
}
