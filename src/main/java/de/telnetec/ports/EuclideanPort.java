/*
 * Maps construction coordinates to screen pixels for a flat, Euclidean view, drawing an optional
 * rectangular or triangular mesh, axes, a scale bar and a unit-circle marker underneath the
 * construction. A single GridViewport owns scale, origin, grid step and snap state, and serves as
 * view transform, projection and painter all at once. Four BoolModel toggles share one observer
 * and are linked through TriggerGroups. The inspector reads and writes them and the transform
 * through string-keyed attributes, and applet, file and @Load paths persist them. Changes to
 * origin, scale or size end in refreshView, which recomputes bound lines, grid step and cached
 * elements before the next paint.
 */
package de.telnetec.ports;

import scribble.AppletContainer;
import scribble.ParserHelper;
import scribble.ToolBar;

import de.telnetec.controls.FontCache;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ResourceProvider;
import de.telnetec.controls.TriggerGroup;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.RestoreCommand;
import de.telnetec.geometry.formula.ListValue;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.inspector.IntSliderAttribute;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.BoolModel;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ImageFactory;
import de.telnetec.toolkit.SettingCheckBoxItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.print.PageFormat;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * An Euclidean viewport.
 */
@Application
public class EuclideanPort extends ViewPort {

    /**
     * meshRectangular attribute
     */
    public static final Attribute meshRectangular =
    new BooleanAttribute(6, 44, 1, "mesh.rectangular");

    /**
     * meshTriangular attribute
     */
    public static final Attribute meshTriangular =
    new BooleanAttribute(6, 44, 2, "mesh.triangular");

    /**
     * axesShow attribute
     */
    public static final Attribute axesShow =
    new BooleanAttribute(6, 44, 4, "axes.show");

    /**
     * snapSetting attribute
     */
    public static final Attribute snapSetting =
    new BooleanAttribute(6, 46, 1, "snap");

    /**
     * meshDensity attribute
     */
    public static final Attribute meshDensity =
    new IntSliderAttribute(6, 44, 3, "mesh.density", -3, 3);

    /**
     * Size of the arrow heads drawn at the ends of the axes.
     */
    private static final int tickLength = 5;

    /**
     * Extra offset in pixels beyond the viewport edge used when computing the
     * visible bounds.
     */
    private static final int cornerOffset = 1;

    /**
     * scaleSetting attribute
     */
    public static Attribute scaleSetting =
    new DoubleSliderAttribute(6, 40, 5, "euclideanport.scale", 1.0, 100.0,
            true);

    /**
     * originXSetting attribute
     */
    public static Attribute originXSetting =
    new DoubleSliderAttribute(16, 40, 6, "euclideanport.origin.x",
            -Double.MAX_VALUE, Double.MAX_VALUE, true);

    /**
     * originYSetting attribute
     */
    public static Attribute originYSetting =
    new DoubleSliderAttribute(16, 40, 7, "euclideanport.origin.y",
            -Double.MAX_VALUE, Double.MAX_VALUE, true);
    /**
     * Shared by every EuclideanPort and returned as-is by getAttributes, so changes to it affect
     * all instances. The static block below fills it with the ViewPort attributes first, then this
     * port's own.
     */
    private static Vector<Attribute> properties = new Vector<>();

    /**
     * GridViewport maintains axes and mesh of the viewport.
     *
     * @see de.telnetec.ports.GridViewport
     */
    public final GridViewport transform;

    /**
     * BoolModel maintaining the triangular mesh.
     */
    public BoolModel triangularMesh = new BoolModel("tmesh", false);

    /**
     * BoolModel maintaining the rectangular mesh.
     */
    public BoolModel rectangularMesh = new BoolModel("mesh", false);

    /**
     * BoolModel maintaining the visibility of the axes.
     */
    public BoolModel axes = new BoolModel("axes", false);

    /**
     * BoolModel maintaining wether to snap to grid points.
     */
    public BoolModel snapToggle = new BoolModel("snap", false);

    /**
     * The left bound of the visible area as defined through screen coordinates.
     */
    public Vec boundLeft = edgeLeft;

    /**
     * The bottom bound of the visible area as defined through screen
     * coordinates.
     */
    public Vec boundBottom = edgeBottom;

    /**
     * The right bound of the visible area as defined through screen
     * coordinates.
     */
    public Vec boundRight = edgeRight;

    /**
     * The top bound of the visible area as defined through screen coordinates.
     */
    public Vec boundTop = edgeTop;

    /**
     * The left bound of the paintable area of the viewport as defined through
     * screen coordinates.
     */
    public Vec pageLeft = new Vec(0, 0, 0);

    /**
     * The bottom bound of the paintable area of the viewport as defined through
     * screen coordinates.
     */
    public Vec pageBottom = new Vec(0, 0, 0);

    /**
     * The right bound of the paintable area of the viewport as defined through
     * screen coordinates.
     */
    public Vec pageRight = new Vec(0, 0, 0);

    /**
     * The top bound of the paintable area of the viewport as defined through
     * screen coordinates.
     */
    public Vec pageTop = new Vec(0, 0, 0);

    /**
     * Margin in pixels between the viewport edge and the paintable area.
     */
    public int margin = 3;

    /**
     * Some scratch variables used to project and unproject the origin and unit
     * interval to the screen
     */
    private Point scratchPoint = new Point();

    /**
     * Scratch screen position filled by hitTest, first for the origin and later for the snapped
     * first grid line. drawCircleMarker and paintUnderlay both overwrite it, so its value is only
     * valid right after the call that filled it.
     */
    private Point2 originPoint = new Point2();

    /**
     * Screen position of (1,0) or (gridStep,0). Its x difference from originPoint gives the pixel
     * length of one unit or of one grid step.
     */
    private Point2 unitPoint = new Point2();

    /**
     * Reused homogeneous vector: the world origin, then the screen's top-left in world terms, then
     * that point snapped to the grid. Statements in paintUnderlay that read it must keep their
     * order.
     */
    private Vec axisVec = new Vec(0, 0, 0);

    /**
     * Holds (gridStep,0,1) for measuring the step in pixels, then an unsnapped copy of the
     * screen's top-left that the triangular mesh snaps to its own rows.
     */
    private Vec gridVec = new Vec(0, 0, 0);

    /**
     * Used to trigger necessary actions after the value of a maintained mesh
     * has changed.
     *
     * @see #initListeners()
     */
    private Observer observer;

    /**
     * Base colour the background image was last rebuilt for. paintBase compares it by reference,
     * so a different Color object triggers a rebuild even when it has equal components.
     */
    private Color cachedColor;

    /**
     * Returned by createFactory and replaced by setPolar, so the factory handed out depends on the
     * polar mode at the time of the call.
     */
    private GeometryVisitor interactionState;

    static {
        // Inherited ViewPort attributes go in first, then this port's eight, and getAttributes
        // returns them in that order.
        properties.addAll(ViewPort.attributes);
        properties.add(meshRectangular);
        properties.add(meshTriangular);
        properties.add(axesShow);
        properties.add(snapSetting);
        properties.add(meshDensity);
        properties.add(scaleSetting);
        properties.add(originXSetting);
        properties.add(originYSetting);
    }

    /**
     * Creates instance of the EuclideanPort.
     */
    public EuclideanPort() {
        // The observer has to exist before initListeners registers it on the toggles and before
        // attachTo adds it to the geometry model.
        observer = new EuclideanPortObserver(this);
        interactionState = new DefaultInteraction(this);
        transform = new GridViewport();
        // The same GridViewport becomes view transform, projection and painter, so changing its
        // scale or origin affects all three at once.
        viewTransform = transform;
        setProjection(transform);
        super.addPainter(transform);

        initListeners();
        clearAll();
    }

    //
    // attributes accessible from the user interface
    //
    @Override
    public Vector<Attribute> getAttributes() {
        // Returns the shared static vector itself, not a copy.
        return properties;
    }

    /**
     * Dispatches on the attribute's key string, which must match the keys given to the attribute
     * constructors above. Scale and origin come back as boxed doubles, toggles as booleans and
     * mesh density as the transform's deltaFactor. Unknown keys fall through to ViewPort.
     */
    @Override
    public Object getAttribute(Attribute key) throws AttributeException {
        switch (key.getKey()) {
            case "euclideanport.scale":
                return transform.scale;
            case "euclideanport.origin.x":
                return transform.origin.getX();
            case "euclideanport.origin.y":
                return transform.origin.getY();
            case "mesh.rectangular":
                return rectangularMesh.isEnabled();
            case "mesh.triangular":
                return triangularMesh.isEnabled();
            case "axes.show":
                return axes.isEnabled();
            case "snap":
                return snapToggle.isEnabled();
            case "mesh.density":
                return transform.deltaFactor;
            default:
                return super.getAttribute(key);
        }
    }

    /**
     * Only the scale and origin cases call refreshView. Rectangular mesh and snap also push the
     * model's resulting flag into the transform. Triangular mesh and axes only change their
     * BoolModel. Density recomputes the grid step without a refresh.
     */
    @Override
    public void applyAttribute(Attribute key, AttributeValue value) throws AttributeException {
        switch (key.getKey()) {
            case "euclideanport.scale":
                // Keeps the transform's originStart and replaces only the scale through setView.
                panOrigin(transform.originStart.x, transform.originStart.y, value.getDouble());
                refreshView();
                break;
            case "euclideanport.origin.x":
                transform.setOriginX(value.getDouble());
                refreshView();
                break;
            case "euclideanport.origin.y":
                transform.setOriginY(value.getDouble());
                refreshView();
                break;
            case "mesh.rectangular":
                rectangularMesh.setEnabled(value.getBoolean());
                // Reads enabled back from the model after setEnabled, so the transform gets
                // whatever state the model holds once setEnabled returns.
                transform.setRectGrid(rectangularMesh.enabled);
                break;
            case "mesh.triangular":
                triangularMesh.setEnabled(value.getBoolean());
                break;
            case "axes.show":
                axes.setEnabled(value.getBoolean());
                break;
            case "snap":
                snapToggle.setEnabled(value.getBoolean());
                transform.setSnapEnabled(snapToggle.enabled);
                break;
            case "mesh.density":
                // Stored as given. The -3..3 range exists only in the slider attribute, not here.
                transform.deltaFactor = value.getInt();
                transform.updateGridStep();
                break;
            default:
                super.applyAttribute(key, value);
                break;
        }
    }

    @Override
    protected Renderer createRenderer() {
        return new DrawingPort(this);
    }

    /**
     * Initializes actions to perform on the stored booleans for snapping,
     * mesh-visibility and axes-visibility. Introducing observers to eventually
     * check wether an action has to be performed and seting it up as necessary.
     */
    private void initListeners() {
        // All four toggles notify the one shared observer.
        rectangularMesh.addObserver(observer);
        axes.addObserver(observer);
        snapToggle.addObserver(observer);
        triangularMesh.addObserver(observer);

        // Each TriggerGroup is built on one toggle and given model/boolean combinations through
        // addQuad and addTriple. What those combinations cause is decided inside TriggerGroup.
        TriggerGroup snapTrigger = new TriggerGroup(snapToggle);
        snapTrigger.addQuad(snapToggle, true, axes, false, triangularMesh, false, rectangularMesh, true);
        snapTrigger.addQuad(snapToggle, true, rectangularMesh, false, triangularMesh, false, axes, true);

        TriggerGroup rectTrigger = new TriggerGroup(rectangularMesh);
        rectTrigger.addQuad(rectangularMesh, false, axes, false, triangularMesh, false, snapToggle, false);
        rectTrigger.addTriple(rectangularMesh, true, triangularMesh, true, triangularMesh, false);

        TriggerGroup triTrigger = new TriggerGroup(triangularMesh);
        triTrigger.addTriple(rectangularMesh, true, triangularMesh, true, rectangularMesh, false);
        triTrigger.addQuad(rectangularMesh, false, axes, false, triangularMesh, false, snapToggle, false);

        TriggerGroup axesTrigger = new TriggerGroup(axes);
        axesTrigger.addQuad(rectangularMesh, false, triangularMesh, false, axes, false, snapToggle, false);
    }

    @Override
    GeometryVisitor createFactory() {
        return interactionState;
    }

    @Override
    public void setPolar(boolean polar) {
        // Acts only on an actual change, so repeated calls with the same value keep the current
        // interaction object. The new interaction is installed before the superclass switches
        // mode.
        if (isPolar() != polar) {
            if (polar) {
                interactionState = new PolarInteraction(this);
            } else {
                interactionState = new DefaultInteraction(this);
            }
            super.setPolar(polar);
        }
    }

    /**
     * Drags the viewport from a point to another unscaled (in screen
     * coordinates).
     *
     * @param p1 the position from where to shift the viewport
     * @param p2 the position to where to shift the viewport
     */
    public void dragView(Point p1, Point p2) {
        // The drag is in unscaled screen pixels. refreshView then recomputes the bound lines for
        // the moved origin.
        transform.dragOrigin(p1, p2);
        refreshView();
    }

    /** Applies a changed grid or snap setting: new grid step, then a redraw. */
    public void reapplyLayout() {
        updateView();
    }

    public void requestRepaint() {
        repaint();
    }

    /**
     * Only starts a zoom in the transform. Callers here follow it with zoomBy(1) and updateView to
     * apply it and redraw.
     */
    public void zoomAt(Point2 where, double factor) {
        transform.startZoom(where, factor);
    }

    public boolean canZoomIn() {
        return transform.canZoomIn();
    }

    public boolean canZoomOut() {
        return transform.canZoomOut();
    }

    public boolean zoomBy(double factor) {
        // Refreshes only when the transform accepted the step, and reports that to the caller.
        if (transform.stepZoom(factor)) {
            refreshView();
            return true;
        }
        return false;
    }

    /**
     * Recomputes the grid step and refreshes the view.
     */
    public void updateView() {
        // refreshView recomputes the grid step again after updating the bounds.
        transform.updateGridStep();
        refreshView();
    }

    /**
     * Calculates the bounds of the visible area and of the paintable area and
     * stores them to member-variables.
     *
     * @see #boundLeft
     * @see #boundBottom
     * @see #boundRight
     * @see #boundTop
     * @see #pageLeft
     * @see #pageBottom
     * @see #pageRight
     * @see #pageTop
     */
    public void updateBounds() {
        // The four zoomed screen corners, pushed one pixel outside the component. With width 680,
        // height 350 and zoom 1 they are (-1,-1), (-1,351), (681,-1) and (681,351).
        Point out1 = new Point(-1, -1);
        Point out2 = new Point(-1, (int) (getHeight() * zoom + cornerOffset));
        Point out3 = new Point((int) (getWidth() * zoom + cornerOffset), -1);
        Point out4 = new Point((int) (getWidth() * zoom + cornerOffset),
                (int) (getHeight() * zoom + cornerOffset));
        Vec h1 = new Vec(0, 0, 0);
        Vec h2 = new Vec(0, 0, 0);
        Vec h3 = new Vec(0, 0, 0);
        Vec h4 = new Vec(0, 0, 0);
        // Unprojected into homogeneous world vectors h1 (top-left), h2 (bottom-left), h3
        // (top-right) and h4 (bottom-right).
        transform.unprojectPoint(out1, h1);
        transform.unprojectPoint(out2, h2);
        transform.unprojectPoint(out3, h3);
        transform.unprojectPoint(out4, h4);
        Vec temp = new Vec(0, 0, 0);
        // The cross product of two homogeneous points is the line through them. Going
        // h1→h2→h4→h3→h1 keeps every edge line oriented the same way round, so swapping an
        // argument pair flips that edge.
        temp.setCross(h1, h2);
        // boundLeft starts as the inherited edgeLeft object, and likewise for the other three, so
        // these in-place sets also update those edge vectors.
        boundLeft.set(temp);
        temp.setCross(h2, h4);
        boundTop.set(temp);
        temp.setCross(h4, h3);
        boundRight.set(temp);
        temp.setCross(h3, h1);
        boundBottom.set(temp);

        // for screen drawing we don't take zoom into account
        out1.setLocation(margin, margin);
        // Page bounds are inset by margin, so with margin 3 and width 680 they run from x = 3 to x
        // = 677.
        out2.setLocation(margin, getHeight() - margin);
        out3.setLocation(getWidth() - margin, margin);
        out4.setLocation(getWidth() - margin, getHeight() - margin);
        transform.unprojectPoint(out1, h1);
        transform.unprojectPoint(out2, h2);
        transform.unprojectPoint(out3, h3);
        transform.unprojectPoint(out4, h4);
        temp.setCross(h1, h2);
        pageLeft.set(temp);
        temp.setCross(h2, h4);
        pageTop.set(temp);
        temp.setCross(h4, h3);
        pageRight.set(temp);
        temp.setCross(h3, h1);
        pageBottom.set(temp);

        // The draw list is sized to the unzoomed component, and resetPass starts a fresh pass over
        // it.
        drawList.setSize(getWidth(), getHeight());
        drawList.resetPass();
    }

    /**
     * Requests total update to be performed on this object by the Cinderella
     * core.
     */
    public void refreshView() {
        // Dereferences cinderella with no null check, so it may only run while the port is
        // attached. Bounds come before the grid step and clearElements so both work from the
        // current transform.
        cinderella.needsRedraw = true;
        updateBounds();

        transform.updateGridStep();
        clearElements();
    }

    /**
     * Attaches this viewport to the construction and observes its geometry
     * model.
     *
     * @param c the Construction to draw on
     */
    @Override
    public void attachTo(Dispatcher c) {
        // Attaches through the superclass first, then listens to the model. dispose removes the
        // same observer.
        super.attachTo(c);
        c.geometry.model.addObserver(observer);
    }

    /** A disposed view no longer follows the geometry model of its construction. */
    @Override
    public void dispose() {
        // A port that was never attached has no model to detach from.
        if (cinderella != null) {
            cinderella.geometry.model.deleteObserver(observer);
        }
        super.dispose();
    }

    /**
     * Paints the viewport background. Resizes the contents by the current
     * zoom-factor.
     *
     * @param gg the graphics to paint on
     */
    @Override
    public void paintBase(Graphics2D gg) {
        // Both branches fill the zoom-scaled area, not the plain component size.
        if (backgroundImage == null) {
            gg.setColor(darkener.getBaseColor());
            gg.fillRect(0, 0, (int) (getWidth() * zoom), (int) (getHeight() * zoom));
        } else {
            // cachedColor starts null, so the first paint with a background image rebuilds it once
            // the base colour is non-null. It is updated only after the rebuild.
            if (darkener.getBaseColor() != cachedColor) {
                rebuildBackground();
                cachedColor = darkener.getBaseColor();
            }
            gg.drawImage(backgroundImage, 0, 0, (int) (getWidth() * zoom), (int) (getHeight() * zoom), this);
        }
    }

    @Override
    protected int getDefaultWidth() {
        return 680;
    }

    @Override
    protected int getDefaultHeight() {
        return 350;
    }

    /**
     * Sets origin and scale of the viewport through the GridViewport.
     *
     * @see de.telnetec.ports.GridViewport#setView(double, double, double)
     */
    public void panOrigin(double x, double y, double d) {
        transform.setView(x, y, d);
    }

    public void drawScaleBar(Graphics2D g, double x, double y, double length, double sc) {
        // Shifts the bar left by its own length when its right end would come within 7 px of the
        // right edge. At width 680, x 660 and length 40, 680-660-40 = -20 < 7, so x becomes 620.
        if (getWidth() - x - length < 7) {
            x -= length;
        }
        // The vertical shift also uses the bar's length, not a text height.
        if (getHeight() - y < 7) {
            y -= length;
        }

        g.setColor(darkener.getShade(0.4));
        // Three parallel strokes make a 3-pixel-thick bar, with end ticks reaching 3 px above and
        // below it.
        ImageFactory.drawLine(g, x, y, x + length, y);
        ImageFactory.drawLine(g, x, y + 1, x + length, y + 1);
        ImageFactory.drawLine(g, x, y - 1, x + length, y - 1);
        ImageFactory.drawLine(g, x, y - 3, x, y + 3);
        ImageFactory.drawLine(g, x + length, y - 3, x + length, y + 3);
        // The label is the raw double text, for example 0.5 gives "0.5". It is right-aligned to
        // the bar's end and raised by the font's descent.
        String message = sc + "";
        g.drawString(message, (int) (x + length - FontCache.textMetrics.stringWidth(message)), (int) (y - FontCache.textMetrics.getDescent()));
    }

    public void drawAxes(Graphics2D g) {
        // draw the y-axis
        axisVec.setReal(0, 0, 1);
        // Projects the world origin to scratchPoint, overwriting the value paintUnderlay read from
        // it earlier.
        transform.pickToPoint(axisVec, scratchPoint);

        g.setColor(darkener.getShade(0.2));
        // The y-axis is three pixels wide and spans the full component height. The arrow head at
        // the top is drawn twice, one pixel apart.
        ImageFactory.drawLine(g, scratchPoint.x, 1, scratchPoint.x, getHeight());
        ImageFactory.drawLine(g, scratchPoint.x - 1, 1, scratchPoint.x - 1, getHeight());
        ImageFactory.drawLine(g, scratchPoint.x + 1, 1, scratchPoint.x + 1, getHeight());
        ImageFactory.drawLine(g, scratchPoint.x - tickLength, tickLength, scratchPoint.x, 0);
        ImageFactory.drawLine(g, scratchPoint.x + tickLength, tickLength, scratchPoint.x, 0);
        ImageFactory.drawLine(g, scratchPoint.x - tickLength, tickLength + 1, scratchPoint.x, 1);
        ImageFactory.drawLine(g, scratchPoint.x + tickLength, tickLength + 1, scratchPoint.x, 1);
        // draw the x-axis
        ImageFactory.drawLine(g, 0, scratchPoint.y, getWidth() - 1, scratchPoint.y);
        ImageFactory.drawLine(g, 0, scratchPoint.y - 1, getWidth() - 1, scratchPoint.y - 1);
        ImageFactory.drawLine(g, 0, scratchPoint.y + 1, getWidth() - 1, scratchPoint.y + 1);
        ImageFactory.drawLine(g, getWidth() - tickLength, scratchPoint.y - tickLength, getWidth(), scratchPoint.y);
        ImageFactory.drawLine(g, getWidth() - tickLength, scratchPoint.y + tickLength, getWidth(), scratchPoint.y);
        ImageFactory.drawLine(g, getWidth() - tickLength - 1, scratchPoint.y - tickLength, getWidth() - 1, scratchPoint.y);
        ImageFactory.drawLine(g, getWidth() - tickLength - 1, scratchPoint.y + tickLength, getWidth() - 1, scratchPoint.y);
    }

    public void drawCircleMarker(Graphics g, boolean shadow) {
        axisVec.setReal(0, 0, 1);
        transform.hitTest(axisVec, originPoint);

        axisVec.setReal(1, 0, 1);
        transform.hitTest(axisVec, unitPoint);

        // Radius is the pixel distance from origin to (1,0), so the circle has unit radius in
        // world terms. With the origin at x 100 and the unit at x 125 the oval is 50 px across.
        double radius = unitPoint.getX() - originPoint.getX();

        g.setColor(darkener.getShade(0.2));
        // The plain marker sits one pixel lower than the centred one.
        g.drawOval((int) (originPoint.getX() - radius), (int) (originPoint.getY() - radius + 1), (int) (2 * radius), (int) (2 * radius));

        // The shadow variant adds four ovals shifted one pixel in each direction.
        if (shadow) {
            g.drawOval((int) (originPoint.getX() - radius + 1), (int) (originPoint.getY() - radius), (int) (2 * radius), (int) (2 * radius));
            g.drawOval((int) (originPoint.getX() - radius - 1), (int) (originPoint.getY() - radius), (int) (2 * radius), (int) (2 * radius));
            g.drawOval((int) (originPoint.getX() - radius), (int) (originPoint.getY() - radius), (int) (2 * radius), (int) (2 * radius));
            g.drawOval((int) (originPoint.getX() - radius), (int) (originPoint.getY() - radius + 2), (int) (2 * radius), (int) (2 * radius));
        }
    }

    @Override
    public void paintUnderlay(Graphics2D g) {
        // The plain marker is drawn first so any grid painted next covers it. The shadowed marker
        // at the end redraws it on top.
        if (cinderella.geometry.model.getMode() == GeometryUtil.MODE_DEFAULT) {
            drawCircleMarker(g, false);
        }

        if (rectangularMesh.enabled || triangularMesh.enabled || axes.enabled) {
            // These start as the component's bounds. In the rectangular branch startX and startY
            // are advanced and then reused to place the scale bar.
            double startX = 0, startY = 0, endX = getWidth(), endY = getHeight();

            axisVec.setReal(0, 0, 1);

            gridVec.setReal(transform.gridStep, 0, 1);

            // screen position of the origin
            transform.hitTest(axisVec, originPoint);

            // get out the screen-coordinates of the origin for calculations
            transform.pickToPoint(axisVec, scratchPoint);

            // screen position one grid step away from the origin in positive X-Direction
            transform.hitTest(gridVec, unitPoint);

            // store the difference between those two for drawing in X-Direction
            final double gridStepPixels = (unitPoint.getX() - originPoint.getX());

            // project the screen origin back and normalize it
            transform.projectPoint(0.0, 0.0, axisVec);
            axisVec.normalizeThird();
            gridVec.set(axisVec);

            // now adapt the origin-values to become even multiples of gridstep's width
            axisVec.x = Math.floor(axisVec.x / transform.gridStep) * transform.gridStep;
            axisVec.y = Math.floor(axisVec.y / transform.gridStep) * transform.gridStep;

            // and finally, set the grid's starting points to the calculated and adapted ones stored in axisVec
            transform.hitTest(axisVec, originPoint);

            // grid lines are drawn in a light shade
            g.setColor(darkener.getShade(0.1));

            if (rectangularMesh.enabled || triangularMesh.enabled) {
                if (triangularMesh.enabled) {
                    // sqrt(0.75) ≈ 0.866 is the height of an equilateral triangle with side 1, so
                    // rows lie gridStep·0.866 apart.
                    final double baselineRatio = Math.sqrt(0.75);
                    // The top-left's world y measured in rows, before snapping.
                    final double connX = gridVec.y / (transform.gridStep * baselineRatio);

                    gridVec.x = Math.floor(gridVec.x / transform.gridStep) * transform.gridStep;
                    gridVec.y = Math.floor(gridVec.y / (transform.gridStep * baselineRatio)) * (transform.gridStep * baselineRatio);
                    transform.hitTest(gridVec, originPoint);
                    // The fractional row offset left over after flooring, in [0,1). With step 1
                    // and y 2.6: 2.6/0.866 ≈ 3.0023 rows, floored to 3, so connY ≈ 0.0023.
                    final double connY = connX - gridVec.y / (transform.gridStep * baselineRatio);
                    // Shifts the slanted lines by that fraction of half a step, plus half a step
                    // on odd rows. With 20 px steps and row 3 that is about 0.02 + 10 px. Because
                    // of Java's remainder, negative odd rows shift by minus half a step.
                    final double correctionFactor = connY * gridStepPixels / 2 + ((gridVec.y / (transform.gridStep * baselineRatio)) % 2) * (gridStepPixels / 2);

                    double tempX = originPoint.getX();
                    double startDST = tempX;
                    // The slant moves 0.5/0.866 ≈ 0.577 px sideways per pixel of height, giving
                    // 60° lines. The loop runs to 2·(width+height), 2060 px at 680×350, so lines
                    // starting off screen still cross it. startDST covers the same count of lines
                    // to the left.
                    while (tempX < 2 * (getWidth() + getHeight())) {
                        startDST -= gridStepPixels;
                        ImageFactory.drawLine(g, tempX + correctionFactor, startY, tempX + ((endY - startY) * 0.5) / baselineRatio + correctionFactor, endY);
                        ImageFactory.drawLine(g, startDST + correctionFactor, startY, startDST + ((endY - startY) * 0.5) / baselineRatio + correctionFactor, endY);
                        tempX += gridStepPixels;
                    }
                    startDST = originPoint.getX();
                    tempX = originPoint.getX();
                    // The second family mirrors the first, sloping the other way.
                    while (tempX < 2 * (getWidth() + getHeight())) {
                        startDST -= gridStepPixels;
                        ImageFactory.drawLine(g, tempX - correctionFactor, startY, tempX - ((endY - startY) * 0.5) / baselineRatio - correctionFactor, endY);
                        ImageFactory.drawLine(g, startDST - correctionFactor, startY, startDST - ((endY - startY) * 0.5) / baselineRatio - correctionFactor, endY);
                        tempX += gridStepPixels;
                    }
                    // Every loop here only advances while gridStepPixels is positive. A zero
                    // step would never reach the end condition.
                    double i = originPoint.getY();
                    // Horizontal rows are spaced gridStepPixels·0.866, starting at the snapped
                    // row.
                    while (i < getHeight()) {
                        ImageFactory.drawLine(g, startX, i, endX, i);
                        i += gridStepPixels * baselineRatio;
                    }
                }
                if (rectangularMesh.enabled) {
                    // startX and startY keep the first position past the last line for the scale bar
                    startX = originPoint.getX();
                    while (startX < getWidth()) {
                        ImageFactory.drawLine(g, startX, startY, startX, endY);
                        startX += gridStepPixels;
                    }
                    startY = originPoint.getY();
                    while (startY < getHeight()) {
                        ImageFactory.drawLine(g, 0, startY, endX, startY);
                        startY += gridStepPixels;
                    }
                }
            } else {
                // With only axes enabled, ticks are drawn instead of a mesh: 4 px either side of
                // the axis crossing that pickToPoint stored in scratchPoint.
                final int tickLeft = scratchPoint.x - 4, tickRight = scratchPoint.x + 4, tickTop = scratchPoint.y - 4, tickBottom = scratchPoint.y + 4;

                double i = originPoint.getX();
                while (i < endX) {
                    ImageFactory.drawLine(g, i, tickTop, i, tickBottom);
                    i += gridStepPixels;
                }

                i = originPoint.getY();
                while (i < endY) {
                    ImageFactory.drawLine(g, tickLeft, i, tickRight, i);
                    i += gridStepPixels;
                }
            }

            // draw axes
            if (axes.enabled) {
                // store y-position to draw the scale-bar
                double barY = startY - gridStepPixels;

                // as well as the x-position
                double barX = startX - 2 * gridStepPixels;

                // without a rectangular mesh, place the scale bar near the lower right corner
                if (!(rectangularMesh.enabled)) {
                    // Without a rectangular mesh the bar's baseline sits 10 px above the bottom.
                    // Its right end is 10 px from the right edge: endX 680 and a 20 px step give
                    // barX 650, ending at 670.
                    barY = endY - 10;
                    barX = endX - 10 - gridStepPixels;
                }

                this.drawAxes(g);
                // The bar is one grid step long in pixels and labelled with the step in world
                // units, for example 20 px labelled 0.5.
                this.drawScaleBar(g, (int) barX, (int) barY, (int) (gridStepPixels), transform.gridStep);
            }

            // if we are still in default mode, we will redraw the circle marker
            if (cinderella.geometry.model.mode == GeometryUtil.MODE_DEFAULT) {
                this.drawCircleMarker(g, true);
            }
        }
    }

    @Override
    public void writeAttributes(AppletContainer a) {
        // Writes applet parameters named mesh, axes and snap after the inherited ones.
        // loadAttributes reads the same three names back.
        super.writeAttributes(a);
        a.putBooleanParam("mesh", rectangularMesh.enabled);
        a.putBooleanParam("axes", axes.enabled);
        a.putBooleanParam("snap", snapToggle.enabled);
    }

    @Override
    public void loadAttributes(ResourceProvider rb, Dispatcher c) {
        super.loadAttributes(rb, c);
        // Only the exact text "true" enables a toggle. Any other translation turns it off.
        snapToggle.setEnabled(rb.translate("snap").equals("true"));
        rectangularMesh.setEnabled(rb.translate("mesh").equals("true"));
        axes.setEnabled(rb.translate("axes").equals("true"));
    }

    @Override
    public void saveAttributes(ParserHelper a) {
        super.saveAttributes(a);
        // Written as the boolean properties Mesh, Axes and Snap, after the inherited properties.
        a.writeBooleanProperty("Mesh", rectangularMesh.enabled);
        a.writeBooleanProperty("Axes", axes.enabled);
        a.writeBooleanProperty("Snap", snapToggle.enabled);
    }

    @Load
    public void setScale(Complex scale) {
        // Only the real part of the loaded value is used.
        transform.setScale(scale.real);
    }

    @Load
    public void setOriginX(Complex x) {
        transform.setOriginY(x.real);
    }

    @Load
    public void setOriginY(Complex y) {
        transform.setOriginX(y.real);
    }

    public void centerView() {
        transform.incrementDeltaFactor();
    }

    public void resetZoom() {
        transform.decrementDeltaFactor();
    }

    @Override
    public void onClose() {
        if (getWidth() != 0) {
            // Puts the origin a third of the way across and two thirds of the way down, at scale
            // 25. At 680×350 that is (226,233) after integer division. A port that was never laid
            // out uses (0,0).
            panOrigin(getWidth() / 3, getHeight() * 2 / 3, 25);
        } else {
            panOrigin(0, 0, 25);
        }
        refreshView();
    }

    @Override
    public void applyFormula(ListValue lv) {
        // Visits the zoomed corners in order top-left, top-right, bottom-right, bottom-left. The
        // sign pairs choose which extreme each corner keeps.
        updateCorner(0, lv, 0, 0, 1, 1);
        updateCorner(1, lv, (int) (getWidth() * zoom), 0, -1, 1);
        updateCorner(2, lv, (int) (getWidth() * zoom), (int) (getHeight() * zoom), -1, -1);
        updateCorner(3, lv, 0, (int) (getHeight() * zoom), 1, -1);

    }

    @Override
    public double getPixelScale() {
        // The same value is used as pixels per unit in getGridSpacingPixels.
        return transform.scale;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public double getDistanceTo(Vec center) {
        // Divides by 72, the points-per-inch figure printPage also uses. The center argument is
        // not read.
        return transform.scale / 72D;
    }

    @Override
    public double getDistanceFrom(Vec center) {
        return transform.scale / 72D;
    }

    @Override
    public void onMouseWheel(MouseWheelEvent e) {
        super.onMouseWheel(e);
        // After the inherited handling, "scrollwheel.0" turns off panning and zooming here, and
        // "scrollwheel.1" swaps the roles of plain and Alt scrolling.
        String behavior = Preferences.getProperty("cinderella.scrollwheel.behavior");
        if ("scrollwheel.0".equals(behavior)) {
            return;
        }

        boolean shiftDown = e.isShiftDown();
        boolean altDown = (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0;
        if ("scrollwheel.1".equals(behavior)) {
            altDown = !altDown;
        }

        if (altDown) {
            EuclideanPortState begin = new EuclideanPortState(this);
            RestoreCommand action = new RestoreCommand(begin, begin, this, this, "Translate");
            switch (e.getScrollType()) {
                case MouseWheelEvent.WHEEL_UNIT_SCROLL:
                    // Unit scrolling pans by rotation × scroll amount in pixels: horizontally with
                    // Shift held, vertically without.
                    transform.panBy(-(shiftDown ? (e.getWheelRotation() * e.getScrollAmount()) : 0), -(!shiftDown ? (e.getWheelRotation() * e.getScrollAmount()) : 0));
                    break;
                case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
                    // Block scrolling pans by half the width or height in the wheel's direction.
                    transform.panBy(-(shiftDown ? getWidth() / 2 * Math.signum(e.getWheelRotation()) : 0), -(!shiftDown ? getHeight() / 2 * Math.signum(e.getWheelRotation()) : 0));
                    break;
            }
            // The undo command is logged only when the last logged action cannot merge with it.
            if (!cinderella.actionLog.getLastAction().canMerge(action)) {
                cinderella.actionLog.add(action);
            }
        } else {
            switch (e.getScrollType()) {
                case MouseWheelEvent.WHEEL_UNIT_SCROLL:
                    // Zoom factor 1.1^(rotation × amount). Rotation 1 with amount 3 gives 1.331,
                    // and rotation -1 gives about 0.751. Meta or Shift inverts the factor.
                    double scale = Math.pow(1.1, e.getWheelRotation() * e.getScrollAmount());
                    if (e.isMetaDown() || e.isShiftDown()) {
                        scale = 1 / scale;
                    }
                    // Stops when the transform refuses the direction. A factor of exactly 1 passes
                    // if either direction is allowed.
                    if (!((scale >= 1 && canZoomIn()) || (scale <= 1 && canZoomOut()))) {
                        break;
                    }
                    EuclideanPortState s = new EuclideanPortState(this);
                    RestoreCommand ac = new RestoreCommand(s, s, this, this, scale > 1 ? "ZoomIn" : "ZoomOut");
                    // The zoom point scales the cursor position by 1 - 1/scale. For x 300 and
                    // scale 1.331 that is about 74.6.
                    zoomAt(new Point2(e.getX() * (1 - (1 / scale)), e.getY() * (1 - (1 / scale))), scale);
                    zoomBy(1);
                    updateView();
                    if (!cinderella.actionLog.getLastAction().canMerge(ac)) {
                        cinderella.actionLog.add(ac);
                    }

                    break;
            }
        }
        // Runs on every path except the early return, including when the zoom was refused.
        refreshView();
        de.telnetec.Application.scheduler.update(this);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    private void updateCorner(int corner, ListValue lv, int x, int y, int i, int j) {
        Vec actual = new Vec(0, 0, 0);
        transform.projectPoint(x, y, actual);
        actual.negateImaginary();
        Vec vec = (Vec) lv.get(corner);
        if (vec.isNonIdentity()) {
            vec.set(actual);
        } else {
            if (i * vec.x > i * actual.x) {
                vec.x = actual.x;
            }
            if (j * vec.y < j * actual.y) {
                vec.y = actual.y;
            }
        }
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        // Skips refreshView while the component has no area, so no bounds are computed from empty
        // corners.
        if (getWidth() > 0 && getHeight() > 0) {
            refreshView();
        }
    }

    public double getGridSpacingPixels() {
        // Grid step times pixel scale. Step 0.5 at scale 40 gives 20 px.
        return transform.gridStep * transform.scale;
    }

    public double getGridSpacing() {
        return transform.gridStep;
    }

    public void zoomToFit() {
        // Float infinities widen to double, so the first bounding rectangle replaces them. Returns
        // unchanged if no element reports bounds.
        double minX = Float.POSITIVE_INFINITY;
        double maxX = Float.NEGATIVE_INFINITY;
        double minY = Float.POSITIVE_INFINITY;
        double maxY = Float.NEGATIVE_INFINITY;
        boolean bounds = false;

        for (int i = 0; i < drawList.size(); i++) {
            ElementView p = drawList.get(i);
            Rectangle r = p.getBounds();
            if (r != null) {
                maxX = Math.max(maxX, r.getX() + r.getWidth());
                minX = Math.min(minX, r.getX());
                maxY = Math.max(maxY, r.getY() + r.getHeight());
                minY = Math.min(minY, r.getY());
                bounds = true;
            }
        }

        if (!bounds) {
            return;
        }

        double spanX, spanY, offX, offY;

        spanX = maxX - minX;
        spanY = maxY - minY;

        // Pads 10% on each side. Bounds 100..600, a span of 500, become 50..650 with span 600.
        minX -= 0.1 * spanX;
        maxX = minX + 1.2 * spanX;
        minY -= 0.1 * spanY;
        maxY = minY + 1.2 * spanY;

        spanX = 1.2 * spanX;
        spanY = 1.2 * spanY;

        Point2 origin;
        double scale = 1;

        // Spans under about 6.3 px in both directions (squares below 40) keep scale 1 and only
        // move the origin.
        if ((spanX * spanX < 40) && (spanY * spanY < 40)) {
            origin = new Point2(minX - getWidth() / 2, minY - getHeight() / 2);
        } else if (spanX * getHeight() > spanY * getWidth()) {
            scale = spanX / getWidth();
            offY = (maxY + minY - getHeight() * scale) / 2;
            origin = new Point2(minX, offY);
        } else {
            scale = spanY / getHeight();
            offX = (maxX + minX - getWidth() * scale) / 2;
            origin = new Point2(offX, minY);
        }
        zoomAt(origin, 1 / scale);
        zoomBy(1);
        updateView();
    }

    @Override
    public void printPage(Graphics g, PageFormat pf, double zoom) {
        double INCH_PER_PT = 1 / 72.0;
        pf.getPaper();

        double margin = 20;

        double pageWidth = pf.getImageableWidth() - 2 * margin;
        double pageHeight = pf.getImageableHeight() - 2 * margin;

        Graphics2D g2 = (Graphics2D) g;

        double ww = getWidth();
        double vw = getHeight();

        double vx = transform.origin.x;
        double vy = transform.origin.y;

        double sc = transform.scale;

        double scale = Math.min(pageWidth / ww, pageHeight / vw);

        // Makes the transform's scale 72 · zoom · numerator/denominator once multiplied in. Scale
        // 25 at zoom 1 and ratio 1 gives factor 2.88 and scale 72. The origin is scaled by the
        // same factor.
        scale = 1.0 / transform.scale * zoom / INCH_PER_PT / getPrintScaleDenominator() * getPrintScaleNumerator();

        transform.scale *= scale;
        transform.origin.x *= scale;
        transform.origin.y *= scale;

        // Bounds must follow the temporary transform before anything is drawn.
        updateBounds();

        ww *= scale;
        vw *= scale;


        Graphics2D gg = (Graphics2D) g;

        drawList.resetPass();
        drawList.endPass();

        g2.translate((int) margin, (int) margin);
        // After the 20 pt margin, the scaled view is centred in the remaining imageable area.
        g2.translate((int) (pageWidth - ww) / 2, (int) ((pageHeight - vw) / 2));

        g2.setColor(Color.black);
        g2.drawRect(0, 0, (int) ww, (int) vw);

        // clip everything to the page frame
        g2.setClip(0, 0, (int) ww, (int) vw);

        g2.setFont(FontCache.labelFont);

        // Drawing order: underlay, elements, back layer, then layers 0–255 with each draw-list
        // base before its construction layer, then all tops, overlay, front layer and the frame
        // again.
        paintUnderlay(g2);

        drawElements(gg);
        drawList.drawAll(gg);

        renderer.setDirection(Vec.UNIT_Z);
        cinderella.backLayer.drawLayer(renderer, gg);

        for (int i = 0; i < 256; i++) {
            drawList.drawBase(g2, i);
            renderer.setDirection(Vec.UNIT_Z);
            cinderella.drawLayer(renderer, gg, i);
        }
        for (int i = 0; i < 256; i++) {
            drawList.drawTop(g2, i);
        }

        paintOverlay(g);

        renderer.setDirection(Vec.UNIT_Z);
        cinderella.frontLayer.drawLayer(renderer, gg);
        g2.drawRect(0, 0, (int) ww, (int) vw);

        // Restores the saved origin and scale exactly, then recomputes bounds so screen drawing
        // matches the view again.
        transform.origin.x = vx;
        transform.origin.y = vy;
        transform.scale = sc;

        updateBounds();

        markForRedraw();

        drawList.endPass();
        // g2 is the Graphics passed in, so the caller cannot use it after this returns.
        g2.dispose();
    }

    @Override
    public String getPortName() {
        return "EuclideanPort";
    }

    @Override
    public JPopupMenu createPopupMenu(final Dispatcher c) {
        JPopupMenu menu = super.createPopupMenu(c);
        // Offers axes, rectangular mesh and snap. The triangular mesh appears only in the toolbar.
        menu.add(new SettingCheckBoxItem(axes));
        menu.add(new SettingCheckBoxItem(rectangularMesh));
        menu.add(new SettingCheckBoxItem(snapToggle));
        return menu;

    }

    public int getMeshDensity() {
        return transform.deltaFactor;
    }

    public void setMeshDensity(int i) {
        // Stores the density without recomputing the grid step. applyAttribute follows the same
        // assignment with updateGridStep.
        transform.deltaFactor = i;
    }

    @Override
    protected void setupToolbarExtras(ToolBar tools, Dispatcher view) {
        tools.add(ComponentFactory.createToggleCheckBox(axes));
        tools.add(ComponentFactory.createToggleCheckBox(rectangularMesh));
        tools.add(ComponentFactory.createToggleCheckBox(triangularMesh));
        tools.add(ComponentFactory.createToggleCheckBox(snapToggle));
    }

    @Load
    public void setAxes(Bool enabled) {
        // Each loader sets only the BoolModel. The rectangular-grid and snap flags in the
        // transform are not pushed here.
        axes.setEnabled(enabled.getFlag());
    }

    @Load
    public void setMesh(Bool enabled) {
        rectangularMesh.setEnabled(enabled.getFlag());
    }

    @Load
    public void setSnap(Bool enabled) {
        snapToggle.setEnabled(enabled.getFlag());
    }
}
