/*
 * Defines compass circles in two ways: three points (center, radius point, new center) through
 * Compass, or a press on an existing circle followed by one point through CompassByRadius. A
 * DefinableSelector, added as a painter, previews the result from hidden preview elements whose
 * coordinates updatePreview copies on every mouse move. Points arrive through selectPoint, to
 * which placePoint also delegates. Once the radius point is chosen, a java.awt.Robot moves the
 * cursor back to the center, step by step or in one jump according to the preferences.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.CompassByRadius;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ElementPort;
import de.telnetec.proguard.Application;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.MouseEvent;

@Application
public final class DefineCompass extends SingleAdd {

    /**
     * This is set anew on every mouse press; when it is non-null, selectPoint skips the center and
     * radius steps and goes straight to the final point.
     */
    private LabelElement hoveredCircle;

    /**
     * This is the active preview painter, replaced on each new center or circle and disposed when
     * a definition ends or is cancelled.
     */
    private DefinableSelector drawer;

    @Override
    public void onMouseMove(MouseEvent e, Vec start,
            ViewPort viewport) {
        // start is the cursor position in world coordinates, which the preview uses as the moving
        // point.
        updatePreview(viewport, start);
        de.telnetec.Application.scheduler.apply(viewport);
    }

    /**
     * use this to change default behavior:
     * <ul>
     * <li><b>cinderella.compass.classic</b> (boolean):
     * <ul>
     * <li><b>true</b> (default): while choosing the radius, the preview's
     * third point follows the mouse
     * <li><b>false</b>: the preview's third point stays at the center
     * </ul>
     * <li><b>cinderella.compass.animated</b> (boolean):
     * <ul>
     * <li><b>true</b> (default): Cinderella will move the mouse cursor from
     * the radius point back to the center step by step
     * <li><b>false</b>: the mouse cursor just jumps from the radius point to
     * the center
     * </ul>
     * </ul>
     */
    static private boolean classicStyle = Preferences.getBoolean(
            "cinderella.compass.classic",
            true);

    /**
     * Both preferences are read once when the class loads, so later changes take effect only after
     * a restart.
     */
    static private boolean animatedStyle = Preferences.getBoolean(
            "cinderella.compass.animated",
            true);

    @Override
    public void reset() {
        super.reset();

        dispatcher.geometry.resetPoints();
        de.telnetec.Application.scheduler.apply(dispatcher);
        dispatcher.sendMessage(Localizer.localize(getClassName() + "0"));
    }

    @Override
    public void finish() {
        super.finish();
        centerPoint = null;
        radiusPoint = null;

        if (drawer != null) {
            drawer.dispose();
        }
        // This runs whether or not a drawer exists.
        dispatcher.resetElements();
        drawer = null;

        hoveredCircle = null;
    }

    @Override
    public void setPort(
            de.telnetec.ports.Dispatcher dispatcher) {
        super.setPort(dispatcher);

        // The preview points go in the same order as the real inputs in defineCircle: center,
        // radius point, third point.
        compassSelection.add(previewCenter);
        compassSelection.add(previewRadius);
        compassSelection.add(previewThird);

        // The radius variant takes the third point and the circle, matching the order used in the
        // CompassByRadius branch of defineCircle.
        radiusSelection.add(previewThird);
        radiusSelection.add(previewCircle);
    }

    @Override
    protected void placePoint(PGPoint p,
            ViewPort viewport) {
        // Placing a new point is handled exactly like selecting an existing one.
        selectPoint(p, viewport);
    }

    /**
     * These are screen coordinates of the center and the radius point, used as the Robot's start
     * and end positions.
     */
    Point2 startCursor = new Point2();
    Point2 endCursor = new Point2();

    @Override
    protected void selectPoint(PGPoint p,
            ViewPort viewport) {
        if (centerPoint == null && hoveredCircle == null) {
            // select center of circle
            centerPoint = p;
            viewport.mapVecToPoint(p.coords, startCursor);
            // The Robot works in screen coordinates, so the viewport's on-screen location is added
            // to the viewport-relative point.
            startCursor.set(startCursor.getX() + viewport.getLocationOnScreen()
                    .getX() , startCursor.getY() + viewport.getLocationOnScreen().getY());

            dispatcher.geometry.setSelected(centerPoint, true);

            drawer = new DefinableSelector(new Compass(),
                    dispatcher.geometry.getGenerator(),
                    compassSelection, dispatcher.toolDefaults,
                    viewport,
                    dispatcher);

            viewport.addPainter(drawer);
            dispatcher.sendMessage(Localizer.localize(getClassName() + "1"));
        } else if (radiusPoint == null && hoveredCircle == null) {
            radiusPoint = p;
            // Choosing the center again as the radius point cancels back to step 0.
            if (radiusPoint == centerPoint) {
                dispatcher.geometry.setSelected(centerPoint, false);
                centerPoint = null;
                radiusPoint = null;
                if (drawer != null) {
                    drawer.dispose();
                }
                dispatcher.sendMessage(Localizer.localize(getClassName() + "0"));
            } else {
                dispatcher.geometry.setSelected(radiusPoint, true);
                try {
                    viewport.mapVecToPoint(
                            radiusPoint.coords,
                            endCursor);
                    endCursor.set(endCursor.getX() + viewport.getLocationOnScreen().getX(), endCursor.getY() + viewport
                            .getLocationOnScreen()
                            .getY());
                    // The Robot moves the real pointer so that the next click is made from the
                    // center.
                    Robot robot = new Robot();
                    if (animatedStyle) {

                        // At step i the pointer sits at i percent of the way from the radius point
                        // to the center: i = 1 is next to the radius point, i = 50 is halfway and
                        // i = 98 is almost at the center, with a 1 ms pause per step.
                        for (int i = 1; i < 99; i++) {
                            robot
                                    .mouseMove(
                                            (int) (i * startCursor
                                                    .getX() + (100 - i)
                                                    * endCursor.getX()) / 100,
                                            (int) ((i * startCursor
                                                    .getY() + (100 - i)
                                                    * endCursor.getY()) / 100.0));
                            try {
                                Thread.sleep(1L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This final move lands exactly on the center, with or without the animation.
                    robot.mouseMove((int) startCursor.getX(), (int) startCursor.getY());
                } catch (AWTException e) {
                    System.err.println("Robot does not work");
                }
                dispatcher.sendMessage(Localizer.localize(getClassName() + "2"));

            }
        } else {
            // Only the first third point is taken; defineCircle then clears it for the next
            // circle.
            if (thirdPoint == null) {
                thirdPoint = p;
                dispatcher.geometry.setSelected(thirdPoint, true);
                defineCircle();
                dispatcher.sendMessage(Localizer.localize(getClassName() + "0"));
            }
        }
    }

    @Override
    public void onMousePress(MouseEvent e, Vec start,
            ViewPort viewport) {
        // Looks for a LabelElement under the press position; a hit starts the radius-from-circle
        // variant.
        ElementPort hovered = viewport.findElement(
                LabelElement.class,
                e.getX(),
                e.getY(),
                true);
        if (hovered != null)
            this.hoveredCircle = (LabelElement) hovered.element;
        else
            this.hoveredCircle = null;

        if (hoveredCircle != null) {
            // a radius definition - all else under the cursor is ignored
            previewCircle.conic.setFrom(hoveredCircle.conic);
            dispatcher.geometry.setSelected(hoveredCircle, true);
            drawer = new DefinableSelector(new CompassByRadius(),
                    dispatcher.geometry.getGenerator(),
                    radiusSelection, dispatcher.toolDefaults,
                    viewport,
                    dispatcher);
            viewport.addPainter(drawer);
            dispatcher.sendMessage(Localizer.localize(getClassName().concat("2")));
        }

    }

    /**
     * Left empty, because the DefinableSelector added as a painter draws the preview.
     */
    @Override
    protected void removePreviewPainter(ViewPort viewport) {

    }

    @Override
    protected void addPreviewPainter(ViewPort viewport) {

    }

    @Override
    public void updatePreview(ViewPort viewport,
            Vec start) {
        // While the radius is being chosen, the classic style lets the new center follow the
        // cursor; otherwise it stays at the center.
        if (centerPoint != null && radiusPoint == null) {
            previewCenter.coords.set(centerPoint.coords);
            previewRadius.coords.set(start);
            if (classicStyle) {
                previewThird.coords.set(start);
            } else {
                previewThird.coords.set(centerPoint.coords);
            }
            drawer.finishDefinition();
        }
        // With center and radius fixed, only the third point follows the cursor.
        if (centerPoint != null && radiusPoint != null) {
            previewCenter.coords.set(centerPoint.coords);
            previewRadius.coords.set(radiusPoint.coords);
            previewThird.coords.set(start);
            drawer.finishDefinition();
        }

        // In the radius variant, the conic is copied again on each move, so changes to the source
        // circle show up in the preview.
        if (hoveredCircle != null) {
            previewCircle.conic.setFrom(hoveredCircle.conic);
            previewThird.coords.set(start);
            drawer.finishDefinition();
        }
    }

    private void defineCircle() {
        // Without a hovered circle, the three points define the circle; with one, the third point
        // and that circle do.
        if (hoveredCircle == null) {

            ElementCollection points = new ElementCollection();
            points.add(centerPoint);
            points.add(radiusPoint);
            points.add(thirdPoint);

            Algorithm compass = new Compass();
            compass.setGenerator(dispatcher.geometry.getGenerator());
            ((Compass) compass).loadFrom(points);

            PGElement[] results = compass
                    .createElements(dispatcher);
            compass.updateState();
            compass.restart();
            compass.getDegree();
            PGElement result = dispatcher.insertElement(results[0]);
            dispatcher.geometry.addResult(result);
            de.telnetec.Application.scheduler.apply(dispatcher);

            centerPoint = null;
            radiusPoint = null;
            thirdPoint = null;

            if (drawer != null) {
                drawer.dispose();
            }
            dispatcher.actionLog.setRepaint((Repaint) null);
        } else {
            ElementCollection points = new ElementCollection();
            points.add(thirdPoint);
            points.add(hoveredCircle);
            Algorithm solver = new CompassByRadius();
            solver.setGenerator(dispatcher.geometry.getGenerator());
            ((CompassByRadius) solver).loadFrom(points);
            PGElement[] results = solver.createElements(dispatcher);
            solver.updateState();
            solver.restart();
            solver.getDegree();
            PGElement result = dispatcher.insertElement(results[0]);
            dispatcher.geometry.addResult(result);
            de.telnetec.Application.scheduler.apply(dispatcher);

            centerPoint = null;
            radiusPoint = null;
            thirdPoint = null;

            if (drawer != null) {
                drawer.dispose();
            }

            hoveredCircle = null;

            dispatcher.actionLog.setRepaint((Repaint) null);

        }
    }
    /**
     * These are the real inputs; each definition clears all three once the circle is inserted.
     */
    private PGPoint centerPoint;
    private PGPoint radiusPoint;
    private PGPoint thirdPoint;

    /**
     * These preview elements only feed the drawer, and this mode never inserts them into the
     * geometry.
     */
    private PGPoint previewCenter = new PGPoint(dispatcher);
    private PGPoint previewRadius = new PGPoint(dispatcher);
    private PGPoint previewThird = new PGPoint(dispatcher);

    private LabelElement previewCircle = new LabelElement(dispatcher);

    private ElementCollection compassSelection = new ElementCollection();
    private ElementCollection radiusSelection = new ElementCollection();

}
