/*
 * Moves a group of elements together by the pointer's offset from an anchor element. On press it
 * records each element's coordinates and the anchor's normalized coordinates, and builds a
 * MoveMode with a MultiMoveUndo. Each drag and the release set every element to its start position
 * plus the pointer minus the anchor start, then run assignments. The anchor and elements must be
 * PGFlat and each algorithm an Algorithm2, as the casts require.
 */
package de.telnetec.modes;

import scribble.Callback;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

class MultiMoveHandler implements SubmodeListener {
    private Vec pressPoint = new Vec(0, 0, 0);
    /**
     * scratch, current and offset are reused across events for the target position, the normalized
     * pointer and the shift.
     */
    private Vec scratch = new Vec(0, 0, 0);
    private Vec current = new Vec(0, 0, 0);
    private Vec offset = new Vec(0, 0, 0);

    private PGElement anchor;
    /**
     * startPositions is resized to the group size on each press.
     */
    private Vec[] startPositions = new Vec[1];
    private Vec[] scratchPositions = new Vec[1];
    private Vec anchorStart = new Vec(0, 0, 0);
    private Algorithm2 algorithm;

    Dispatcher view;
    private MoveMode moveMode;
    /**
     * Holds a copy of the list given to the constructor, so later changes to the caller's list do
     * not alter the group.
     */
    ArrayList<PGElement> elements = new ArrayList<PGElement>();
    private boolean dirty;

    public MultiMoveHandler(PGElement anchorElement, Algorithm2 algorithm, ArrayList<PGElement> elements, Dispatcher view) {
        this.anchor = anchorElement;
        this.algorithm = algorithm;
        this.view = view;
        this.elements.clear();
        this.elements.addAll(elements);
    }

    @Override
    public void onKeyPress(KeyEvent e) {}
    @Override
    public void onKeyType(KeyEvent e) {}
    @Override
    public void onKeyRelease(KeyEvent e) {}

    @Override
    public void onPress(Vec point, ViewPort hitPort, Point pixelpoint) {
        startPositions = new Vec[elements.size()];
        scratchPositions = new Vec[elements.size()];
        pressPoint.setReal(0, 0, 0);
        anchorStart.set(((PGFlat) anchor).coords);
        // The third coordinate is normalized only when it is nonzero, imaginary part included;
        // otherwise the vector is kept as it is.
        if (anchorStart.z != 0 || anchorStart.zImag != 0) {
            anchorStart.normalizeThird();
        }
        dirty = false;

        ArrayList X = elements;
        for (int i = 0; i < X.size(); i++) {
            PGFlat p = (PGFlat) X.get(i);
            startPositions[i] = new Vec(0, 0, 0);
            startPositions[i].set(p.coords);
        }

        view.animator.beginMoveAll(elements);

        // The undo callback gets the same list object that this handler moves.
        Callback onUndo = new MultiMoveUndo(this, X);
        moveMode = new MoveMode(view, onUndo, anchor);

        current.set(point);
        if (current.z != 0 || current.zImag != 0) {
            current.normalizeThird();
        }
        // The offset is zero on press, so each element is set to its normalized start position.
        offset.setReal(0, 0, 0);
        for (int i = 0; i < X.size(); i++) {
            PGElement e = (PGElement) X.get(i);

            // may never be called, if current point is at infinity :-)
            if (!current.isAtInfinity() && !startPositions[i].isAtInfinity()) {
                scratch.set(startPositions[i]).normalizeThird().add(offset);
                ((Algorithm2) e.algorithm).setPosition(e, scratch);

                view.drawMode.state = 1;
                view.addAlgorithmListener((Algorithm2) e.algorithm);
            }
        }
        view.runAssignments(3);

        if (!view.geometry.interpolateMoves) {
            pressPoint.set(point);
        }
        if (view.animator != null && !view.animator.timer.isRunning()) {
            view.animator.update();
        }
    }

    @Override
    public void onDrag(Vec point, ViewPort hitPort, Point pixelpoint) {
        ArrayList X = elements;

        current.set(point);
        if (current.z != 0 || current.zImag != 0) {
            current.normalizeThird();
        }
        // Measured from the anchor's start, not the press point: with the anchor at (2, 3, 1) and
        // the pointer at (5, 7, 1), every element shifts by (3, 4, 0).
        offset.set(current).subtract(anchorStart);

        for (int i = 0; i < X.size(); i++) {
            PGElement e = (PGElement) X.get(i);

            if (!current.isAtInfinity() && !startPositions[i].isAtInfinity()) {
                scratch.set(startPositions[i]).normalizeThird().add(offset);
                ((Algorithm2) e.algorithm).setPosition(e, scratch);

                view.addAlgorithmListener((Algorithm2) e.algorithm);
            }
        }

        view.runAssignments(3);

        if (view.animator != null && !view.animator.timer.isRunning()) {
            view.animator.update();
        }
    }

    @Override
    public void onRelease(Vec point, ViewPort hitPort, Point pixelpoint) {
        ArrayList X = elements;
        view.animator.endMoveAll(elements);

        current.set(point);
        if (current.z != 0 || current.zImag != 0) {
            current.normalizeThird();
        }
        offset.set(current).subtract(anchorStart);

        // drawMode goes back to 0 before the final positions are set.
        view.drawMode.state = 0;

        for (int i = 0; i < X.size(); i++) {
            PGElement e = (PGElement) X.get(i);

            if (!current.isAtInfinity() && !startPositions[i].isAtInfinity()) {
                scratch.set(startPositions[i]).normalizeThird().add(offset);
                ((Algorithm2) e.algorithm).setPosition(e, scratch);

                view.addAlgorithmListener((Algorithm2) e.algorithm);
            }
        }

        // The MoveMode tied to the anchor is completed and added to the action log.
        moveMode.applyMoves();
        view.actionLog.add(moveMode);

        if (view.animator != null && !view.animator.timer.isRunning()) {
            view.animator.update();
        }

    }
}
