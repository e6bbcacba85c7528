/*
 * Turns two clicked lines into their angular bisector. Each click fills the shared point
 * constructor with the elements under the cursor, drops any points, and keeps only a single hit
 * line: the first line and its click position are remembered, and the second click completes the
 * pair. While the mouse moves, the line under the cursor becomes a candidate second line, and the
 * AngleArc highlight computes which side of the angle is meant. Once the AngularBisector accepts
 * the selection, the intersection of the two lines is added to the input and the result is
 * inserted. reset must run before any mouse event, because it assigns pointSelection and bisector.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleArc;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Defines the angular bisector of two selected lines.
 */
@Application
public final class DefineAngularBisector extends Mode {

    /**
     * firstLine is set by the first click that hits exactly one line. secondLine is set by
     * hovering or by the second click. Both are cleared after a bisector is created, or when the
     * same line is picked twice.
     */
    private PGLine firstLine, secondLine;
    protected AngleArc highlight = new AngleArc();
    /**
     * This is the side from the last computeArcSide call in onMouseMove, so the bisector takes the
     * side the highlight showed on the final move before the second click.
     */
    private int bisectorSide;
    /**
     * These hold the world coordinates of the clicks and are overwritten in place by
     * mapVecFromPixel rather than reallocated.
     */
    private Vec firstMouse = new Vec(0.0, 0.0, 0.0);
    private Vec secondMouse = new Vec(0.0, 0.0, 0.0);

    @Override
    public void reset() {
        super.reset();
        pointSelection = dispatcher.kernelHelper;
        dispatcher.geometry.resetSelection(Vector.class);
        firstLine = null;
        secondLine = null;
        // A fresh algorithm with the current generator; its description of the current selection
        // gives the suffix of the localized prompt.
        bisector = new AngularBisector();
        bisector.setGenerator(dispatcher.geometry.getGenerator());
        dispatcher.sendMessage(Localizer.localize(getClassName()
                + bisector.getDescription(dispatcher.geometry.selection
                        .snapshot())));
        de.telnetec.Application.scheduler.apply(dispatcher);
    }

    PointConstructor pointSelection;
    AngularBisector bisector;
    /**
     * This is the most recently inserted bisector, kept only so it can be deselected on the next
     * click.
     */
    PGElement lastBisector = null;

    @Override
    public void onMouseClick(MouseEvent e, Vec start,
            ViewPort viewport) {
        // Only the newest result stays highlighted, and only until the user clicks again.
        if (lastBisector != null) {
            dispatcher.geometry.setSelected(lastBisector, false);
            lastBisector = null;
        }
        viewport.translateElement(pointSelection, e.getX(), e
                .getY());

        dispatcher.geometry.collect(pointSelection);
        // only lines are used, drop any collected points
        while (pointSelection.pointCount() > 0) {
            PGPoint p = pointSelection.getPoint(0);
            dispatcher.geometry.setSelected(p, false);
            pointSelection.removePoint(p);
        }
        // Exactly one line under the cursor counts; a click on empty space or on several lines
        // leaves both line fields unchanged.
        if (pointSelection.lineCount() == 1) {
            if (firstLine == null) {
                firstLine = pointSelection.getLine(0);
                viewport.mapVecFromPixel(e
                        .getX(), e.getY(), firstMouse);
            } else {
                secondLine = pointSelection.getLine(0);
                viewport.mapVecFromPixel(e
                        .getX(), e.getY(), secondMouse);
                // Picking the first line again cancels the pair and removes the highlight.
                if (firstLine == secondLine) {
                    firstLine = null;
                    secondLine = null;
                    viewport.removePainter(highlight);
                }
            }
        }
        ElementCollection p = dispatcher.geometry.selection
                .snapshot();
        // The lineCount check ties creation to a click that actually hit a line, even if the
        // selection would already be accepted.
        if (pointSelection.lineCount() == 1 && bisector.accepts(p)) {
            dispatcher.geometry.resetSelection(Vector.class);
            Meet meet = new Meet();
            // Meet of the snapshot's first two lines gives their intersection, which is appended
            // so the bisector receives both lines and their common point.
            PGElement inter = dispatcher.applyAlgorithm(meet,
                    new PGElement[]{p.getLine(0), p.getLine(1)}, false);
            p.add(inter);

            // The side must be set before loadFrom so that the loaded input uses the highlighted
            // side.
            bisector.side = bisectorSide;
            bisector.loadFrom(p);
            PGElement[] results = bisector
                    .createElements(dispatcher);
            bisector.updateState();
            bisector.restart();
            bisector.getDegree();
            PGElement result = dispatcher.insertElement(results[0]);
            dispatcher.geometry.setSelected(result, true);
            lastBisector = result;
            // A new instance replaces the one just used, so the inserted element is never reloaded
            // by the next definition.
            bisector = new AngularBisector();
            bisector.setGenerator(dispatcher.geometry.getGenerator());
            firstLine = null;
            secondLine = null;
            viewport.removePainter(highlight);
            dispatcher.actionLog.setRepaint((Repaint) null);
            de.telnetec.Application.scheduler.apply(dispatcher);
        } else {
            de.telnetec.Application.scheduler.apply(dispatcher);
        }
        // After creation, p is described by the new, empty bisector, which yields the prompt for a
        // fresh start.
        dispatcher.sendMessage(Localizer.localize(getClassName()
                + bisector.getDescription(p)));
    }

    @Override
    public void onMouseMove(
            MouseEvent e,
            Vec start,
            ViewPort viewport) {
        viewport.translateElement(pointSelection, e.getX(), e
                .getY());

        if (firstLine != null) {
            // Taking the first line out means that, while the cursor stays on it, the count is
            // zero and no second line is proposed.
            pointSelection.removeLine(firstLine);
            // Moving off every other line drops the hovered candidate and its highlight.
            if (pointSelection.lineCount() != 1 && secondLine != null) {
                secondLine = null;
                viewport.removePainter(highlight);
            }
            if (pointSelection.lineCount() == 1) {
                secondLine = pointSelection.getLine(0);
            }
            if (firstLine != null && secondLine != null
                    && firstLine != secondLine) {
                viewport.mapVecFromPixel(e
                        .getX(), e.getY(), secondMouse);
                // The arc side comes from the first click position and the current cursor position
                // relative to the two lines.
                bisectorSide = highlight.computeArcSide(viewport,
                        firstLine, secondLine, firstMouse, secondMouse);
                viewport.addPainter(highlight);
                de.telnetec.Application.scheduler.apply(dispatcher);
            }
        }
    }

    @Override
    public void onMouseRelease(
            MouseEvent e,
            Vec start,
            ViewPort viewport) {
    }

    @Override
    public String getClassName() {
        // This string is the prefix of every localized message key this mode sends.
        return "define.de.telnetec.algorithms.AngularBisector";
    }
}
