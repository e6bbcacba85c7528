/*
 * Builds an arc through three clicked points, but only while the geometry's generator is a
 * ConicSolver; otherwise clicks, moves and createArc return early. The first click picks the start
 * point and records its pixel position, the second picks the end point (clicking the start again
 * cancels), and the third completes the arc through createArc. Between clicks an ArcPainter
 * preview follows the cursor: after one point it passes through the midpoint between press and
 * cursor, and after two points it passes through start, end and cursor. Message keys end in 0, 1
 * or 2 to match the current step.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ConicSolver;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArcPainter;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * Defines an arc through three clicked points.
 */
@Application
public final class DefineArc extends Mode {

    /**
     * This is the viewport the preview was attached to on the first click; createArc and finish
     * remove the painter from it.
     */
    private ViewPort drawing = null;
    private PGPoint startPoint, endPoint, thirdPoint;

    @Override
    public void setPort(de.telnetec.ports.Dispatcher dispatcher) {
        super.setPort(dispatcher);
        // The preview is built here because it needs the dispatcher that super.setPort has just
        // stored.
        preview = new ArcPainter(this.dispatcher);
    }

    ArcPainter preview;
    private Vec mouseVec = new Vec(0.0, 0.0, 0.0), midVec = new Vec(0.0, 0.0, 0.0);
    /**
     * These are the pixel coordinates of the first click, used for the drag threshold in
     * onMouseMove.
     */
    private int pressX, pressY;

    @Override
    public void reset() {
        super.reset();

        // Clears any earlier point selection, so a new arc starts from nothing selected.
        dispatcher.geometry.resetPoints();
        selection = dispatcher.kernelHelper;
        
        de.telnetec.Application.scheduler.apply(dispatcher);
        dispatcher.sendMessage(Localizer.localize(getClassName() + "0"));
    }

    @Override
    public void finish() {
        super.finish();
        // Dropping the start and end points abandons a half-built arc when the mode is left.
        startPoint = null;
        endPoint = null;
        if (drawing != null)
            drawing.removePainter(preview);
    }

    private PointConstructor selection;

    @Override
    public void onMouseClick(MouseEvent e, Vec start,
            ViewPort viewport) {
        if (!(dispatcher.geometry.getGenerator() instanceof ConicSolver))
            return;

        viewport.translateElement(selection, e.getX(), e
                .getY());
        // Only a click on exactly one point advances the definition; other clicks only refresh the
        // preview.
        if (selection.pointCount() == 1) {
            if (startPoint == null) {
                pressX = e.getX();
                pressY = e.getY();
                startPoint = selection.getPoint(0);
                dispatcher.geometry.setSelected(startPoint, true);
                preview.attach(viewport, dispatcher);
                drawing = viewport;
                dispatcher.sendMessage(Localizer.localize(getClassName() + "1"));
            } else {
                if (endPoint == null) {
                    endPoint = selection.getPoint(0);
                    // Clicking the start point again cancels back to step 0.
                    if (endPoint == startPoint) {
                        dispatcher.geometry.setSelected(startPoint,
                                false);
                        startPoint = null;
                        endPoint = null;
                        dispatcher.sendMessage(Localizer.localize(getClassName()
                                + "0"));
                    } else {
                        dispatcher.geometry.setSelected(endPoint, true);
                        dispatcher.sendMessage(Localizer.localize(getClassName()
                                + "2"));
                    }
                } else {
                    // createArc clears thirdPoint, so this branch runs once per arc.
                    if (thirdPoint == null) {

                        thirdPoint = selection.getPoint(0);
                        dispatcher.geometry.setSelected(thirdPoint,
                                true);
                        createArc();
                        dispatcher.sendMessage(Localizer.localize(getClassName()
                                + "0"));
                    }
                }
            }
        }
        // The cursor position is refreshed on every click, so the preview matches where the
        // pointer is now.
        viewport.mapVecFromPixel(e.getX(), e.getY(),
                mouseVec);
        if (startPoint != null && endPoint != null) {
            preview.update(startPoint.coords, endPoint.coords, mouseVec);
            drawing.addPainter(preview);
        }
        de.telnetec.Application.scheduler.apply(dispatcher);
    }

    @Override
    public void onMouseMove(MouseEvent e, Vec start,
            ViewPort viewport) {
        int mx = e.getX(), my = e.getY();

        viewport.mapVecFromPixel(e.getX(), e.getY(),
                mouseVec);
        if (!(dispatcher.geometry.getGenerator() instanceof ConicSolver))
            return;

        if (startPoint != null && endPoint == null) {
            // The squared offsets must exceed 9, meaning more than 3 pixels on one axis: dx = 4
            // gives 16 and shows the preview, while dx = 3 gives 9 and does not.
            if ((mx - pressX) * (mx - pressX) > 9
                    || (my - pressY) * (my - pressY) > 9) {
                // preview through the midpoint between press and cursor
                viewport.mapVecFromPixel((mx + pressX) / 2,
                        (my + pressY) / 2, midVec);
                preview.update(startPoint.coords, midVec,
                        mouseVec);
                drawing.addPainter(preview);
                de.telnetec.Application.scheduler.apply(dispatcher);
            }
        }
        if (startPoint != null && endPoint != null) {
            preview.update(startPoint.coords, endPoint.coords, mouseVec);
            drawing.addPainter(preview);
            de.telnetec.Application.scheduler.apply(dispatcher);
        }
    }

    private void createArc() {
        if (!(dispatcher.geometry.getGenerator() instanceof ConicSolver))
            return;

        ElementCollection points = new ElementCollection();
        points.add(startPoint);
        points.add(endPoint);
        points.add(thirdPoint);

        Algorithm arc = new Arc();
        arc.setGenerator(dispatcher.geometry.getGenerator());

        ((Arc) arc).loadFrom(points);

        PGElement[] results = arc.createElements(dispatcher);
        // The tool's default style is applied before insertion, so the inserted element carries
        // it.
        results[0].applyStyle(dispatcher.toolDefaults);
        arc.updateState();
        arc.restart();
        arc.getDegree();
        PGElement result = dispatcher.insertElement(results[0]);
        dispatcher.geometry.addResult(result);
        de.telnetec.Application.scheduler.apply(dispatcher);
        // All three points are cleared, so the next click starts a new arc.
        startPoint = null;
        endPoint = null;
        thirdPoint = null;
        drawing.removePainter(preview);
        dispatcher.actionLog.setRepaint((Repaint) null);
    }

}
