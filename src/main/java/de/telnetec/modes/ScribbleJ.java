/*
 * Turns freehand pointer strokes into geometric constructions, and otherwise lets the user drag
 * draggable elements. press either starts a move of the element under the pointer or starts a
 * stroke anchored at a new free point. drag appends pixel points to strokePoints and zoom-scaled
 * offsets to the Stroke while painting a red trace. release ends a move, treats a stroke inside
 * the tolerance box as a tap, or passes the stroke to recognizeStroke. recognizeStroke first calls
 * captureEndpoints, whose hit, smoothness and extent fields the later tests read, then tries
 * erase, shape tags, redo and undo swipes, midpoint, arrow, the two-mark parallel and orthogonal
 * gestures, point, circle and the two kinds of line, in that order. The mode, candidate, lastLine
 * and undo fields carry state from one stroke to the next.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Stroke;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.GridViewport;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.BoolModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

@Application
public class ScribbleJ extends Mode {

    private static final Logger LOG = Logger.getLogger("cinderella.scribbling");

    /**
     * Read once when the class loads; when true, drag and release also send a "move" message to
     * the comm server with the element label and the real and imaginary parts of the x, y and z
     * coordinates.
     */
    private static final boolean COMM_ENABLED = Preferences
	    .getBoolean("cinderella.comm");

    /**
     * Minimum horizontal pixel run of an undo or redo swipe, compared with the x distance times
     * zoomScale; the smaller value applies when Preferences.pda is set.
     */
    public static final double SIZE_TOLERANCE = Preferences.pda ? 20 : 70;

    /**
     * While its value is true, press and drag return before any stroke or move is begun, so
     * strokes are neither built nor painted.
     */
    public BoolModel scribbleAllFlag = new BoolModel("scribbleAll", false);

    public ScribbleJ() {
	initShapeTable();
    }

    @Override
    public boolean isSingleClick() {
	return true;
    }

    /**
     * Scratch vectors for the circle branch of recognizeStroke, reused for the center and for the
     * offset from the center to a line.
     */
    private final Vec centerVec = new Vec(0, 0, 0);
    private final Vec offsetVec = new Vec(0, 0, 0);

    /**
     * Pixel position of the press; each Point2 in the stroke is (pixel minus startPoint) divided
     * by zoomScale, so pixel = offset * zoomScale + startPoint.
     */
    public Point startPoint = new Point();

    /**
     * Most recent pixel position taken into the stroke; drag ignores events that repeat it, and
     * the chord sampling in recognizeFromStroke and detectHitElement runs between it and
     * startPoint.
     */
    public Point lastPoint = new Point();

    /**
     * Pixel center written by fitsCircle, used as the place for a new circle center.
     */
    public Point centerPoint = new Point();

    public Point scratchPoint = new Point();

    boolean started = false;

    /**
     * Set by fitsCircle to the mean of the smallest and largest point distance from the fitted
     * center, in stroke units; recomputed when a circle is built through a line.
     */
    double circleRadius = 0;
    double centerX;
    double centerY;

    /* bounding box of the stroke in pixels */
    int minX;
    int maxX;
    int minY;
    int maxY;

    /**
     * Distinct entries found by the chord sampling in recognizeFromStroke and detectHitElement;
     * both vectors are emptied before each use.
     */
    private final Vector foundLines = new Vector();

    private final Vector foundPoints = new Vector();

    /**
     * State of the multi-stroke gestures: recognizeFromStroke moves it from STATE_IDLE to
     * STATE_ARROW on a first short mark, to STATE_PARALLEL on a second one, or to STATE_CIRCLE
     * when a mark meets two entries and one is lastLine; clearTempElements sets it back to
     * STATE_IDLE.
     */
    private int mode = 0;

    private static final int STATE_IDLE = 0, STATE_LINE = 1, STATE_POINT = 2,
	    STATE_CIRCLE = 3, STATE_ARROW = 4, STATE_PARALLEL = 5;

    /**
     * Free point inserted on press that carries the raw ink; recognizers delete it once they build
     * the element the stroke stands for.
     */
    PGElement scribbleElement;

    /**
     * Elements chosen by earlier marks of a parallel or orthogonal gesture; they become the inputs
     * of constructFromLines.
     */
    PGElement candidateA;

    PGElement candidateB;

    /**
     * Scribble points of those marks, kept so clearTempElements can delete them.
     */
    PGElement savedA;

    PGElement savedB;

    PGElement tinyElement;

    PGElement spareStart;

    PGElement spareEnd;

    /**
     * Line made by the latest line gesture; parallel and orthogonal marks are only accepted when
     * one of their hits is this element, and recognizeStroke clears it before building any other
     * new element.
     */
    PGElement lastLine = null;

    boolean closedStroke = false;

    Main api;

    int limit = 1000;

    PGElement draggedElement;

    /**
     * Set by press when the pointer hits a draggable element; drag and release then move that
     * element and skip all stroke handling.
     */
    boolean isDragging = false;

    /**
     * Set after a parallel or orthogonal construction; the next delete swipe then undoes the
     * action log twice and counts both steps in undoDepth.
     */
    boolean hasExtraStep = false;

    /**
     * Number of undo steps made by swipes; a redo swipe is only honored while it is positive, and
     * any stroke that reaches the construction tests resets it to 0.
     */
    int undoDepth = 0;

    /**
     * Press position and previous drag position in pixels; with moveCount they let drag ignore
     * small jitter right after the press.
     */
    int pressX, pressY;
    int prevX, prevY;
    int moveCount;

    /**
     * Undo state of the element collection taken on a tap; a following undo swipe deletes these
     * elements instead of stepping back the action log. press drops it unless the preceding
     * release was a tap.
     */
    ElementCollection lastUndoStep;

    /**
     * Raw pixel points of the current stroke, read by captureEndpoints for hit tests at its ends
     * and by detectArrowDirection.
     */
    Vector strokePoints = new Vector();

    /**
     * Pixel size the bounding box must exceed in width or height for release to recognize a
     * stroke; within it the release counts as a tap.
     */
    int tolerance = 2;

    Vec tmpVec = new Vec(0, 0, 0);

    /**
     * stroke collects the current ink; the other three receive the start hook, the main run and
     * the end hook made by splitStrokeCorners.
     */
    Stroke stroke = new Stroke();
    Stroke rightStroke = new Stroke();
    Stroke middleStroke = new Stroke();
    Stroke leftStroke = new Stroke();

    /**
     * Pixel positions of the first point of each of those three parts, written by
     * fitStrokeSegment.
     */
    Point rightPoint = new Point();
    Point midPoint = new Point();
    Point leftPoint = new Point();

    /**
     * Move action built in press; release applies its moves and records it in the action log.
     */
    Repaint dragAction;

    /**
     * Pixels per stroke unit, read from the viewport projection on press and kept for the whole
     * stroke so all offsets share one scale.
     */
    double zoomScale;

    int skipped = 0;

    long pressTime, lastTime;

    /**
     * Set lazily to dispatcher.kernelHelper by each pointer handler and by detectStrokeStart.
     */
    PointConstructor scratchPort;

    /**
     * True after a release that ended in a tap, so the next press keeps lastUndoStep.
     */
    boolean wasPressed;

    /**
     * Besides the base reset, drops the current stroke.
     */
    @Override
    public void reset() {
	super.reset();
	stroke = null;
    }

    /**
     * Clears the tap selection, the geometry selection and the pending action, in that order.
     */
    public void clearSelection() {
	if (selectedStep != null)
	    selectedStep.clear();
	dispatcher.geometry.clearSelection();
	dispatcher.actionLog.setPending(null);
    }
	
    /**
     * Handles a release whose stroke stayed within tolerance, that is a tap. It removes the
     * stroke's scribble point, moves the scratch port to the tap, selects what it hits and stores
     * the current element collection and its undo state; when nothing was hit it creates a new
     * point at the tap. target is the dispatcher handed to the scheduler for the refresh.
     */
    public void detectStrokeStart(MouseEvent e, Vec z, final ViewPort vp,
	    Dispatcher target) {
	wasPressed = true;
	draggedElement = null;
	dispatcher.geometry.addElement(scribbleElement, false);
	zoomScale = ((GridViewport) vp.getProjection()).scale;

	if (scratchPort == null) {
	    scratchPort = dispatcher.kernelHelper;
	}

	// The scribble point was added on press; a tap leaves no ink, so it is deleted before the hit
	// test.
	dispatcher.deleteElement(scribbleElement);
	scratchPort.clear();
	// Positions the scratch port at the tap so that adding it to the geometry selects what lies
	// there.
	vp.dragElement(scratchPort, e.getX(), e.getY());
	dispatcher.geometry.addElement(scratchPort);

	{
	    // selectedStep is what later strokes act on: a Wedge or tag shape, a midpoint mark, or the
	    // center of a circle.
	    selectedStep = dispatcher.geometry.elements.current();

	    lastUndoStep = selectedStep.getUndoState();

	    // An empty collection means the tap met nothing, so a point is created there with a closed
	    // one-point stroke as its ink.
	    if (selectedStep.elementCount() == 0) {
		stroke = new Stroke();
		stroke.closed = true;
		stroke.beginPart();
		stroke.addPoint(new Point2(0, 0));

		createPointAt(vp, e.getX(), e.getY(), stroke);
		clearSelection();
	    }
	}

	de.telnetec.Application.scheduler.update(target);
    }

    int penWidth = 1;

    /**
     * Starts either a move of the draggable element under the pointer or a new stroke anchored at
     * a new free point.
     */
    @Override
    public void press(MouseEvent e, Vec z, final ViewPort vp) {

	if (scratchPort == null) {
	    scratchPort = dispatcher.kernelHelper;
	}

	// lastUndoStep survives only the press that directly follows a tap.
	if (!wasPressed) {
	    lastUndoStep = null;
	}

	wasPressed = false;

	// Reset jitter tracking; lastDrawX and lastDrawY are where the red trace continues from.
	prevX = pressX = e.getX();
	prevY = pressY = e.getY();
	lastDrawX = pressX;
	lastDrawY = pressY;
	moveCount = 0;

	zoomScale = ((GridViewport) vp.getProjection()).scale;
	pressTime = System.currentTimeMillis();
	// Because stroke is cleared here, the branch below builds a fresh stroke on every press that
	// reaches it.
	stroke = null;
	lastTime = pressTime;

	if (scribbleAllFlag.value)
	    return;

	// An element under the pointer is remembered even if it is not draggable, but only a draggable
	// one stops the stroke from starting.
	ElementView v = vp.getElementNear(e.getX(), e.getY());
	if (v != null) {
	    draggedElement = v.element;
	    if (v.element.isDraggable()) {
		LOG.info(draggedElement);
		isDragging = true;

		PGElement dragTarget = draggedElement;

		// The move action receives this mode and the element; release later applies and records
		// it.
		ScribbleJRemover sj = new ScribbleJRemover(this, dragTarget);

		dragAction = new MoveMode(dispatcher, sj, draggedElement);

		// drag moves the element through this API by its label.
		api = Main.getApi(dispatcher.kernelId);
		return;
	    }
	}

	isDragging = false;
	PGElement drag = null;

	if (stroke == null) {

	    // Seed the pixel list and the bounding box with the press point.
	    strokePoints = new Vector();
	    startPoint.x = e.getX();
	    startPoint.y = e.getY();
	    lastPoint.x = startPoint.x;
	    lastPoint.y = startPoint.y;
	    strokePoints.addElement(new java.awt.Point(startPoint.x, startPoint.y));
	    minX = startPoint.x;
	    maxX = startPoint.x;
	    minY = startPoint.y;
	    maxY = startPoint.y;
	    // tmpVec gets the press position in view coordinates; the circle branch later uses it to
	    // make the circle ink relative to this point.
	    vp.mapPointToVec(startPoint, tmpVec);

	    // Build the free point at the press position by running its setup calls before reading its
	    // outputs.
	    FreePoint freePoint = new FreePoint();

	    freePoint.bind(dispatcher);
	    freePoint.setOutputPosition(freePoint.getOutputs()[0], tmpVec);
	    freePoint.initialize();
	    freePoint.configure();
	    freePoint.updateState();
	    freePoint.restart();
	    freePoint.getDegree();
	    PGElement[] el = freePoint.getOutputs();

	    stroke = new Stroke();

	    // Attaching the stroke makes the ink belong to the scribble point; the element that
	    // insertElement returns is the one kept as scribbleElement.
	    el[0].attachStroke(stroke, dispatcher);

	    scribbleElement = dispatcher.insertElement(el[0]);
	    el[0].style.outlined = true;
	    el[0].style.setDotted(false);
	    // Pen thickness picks the plain or the thick red trace in drag.
	    penWidth = el[0].style.getThickness();
	}
	// Open a new part and add the press as its first point; since startPoint equals the press,
	// this point is (0, 0). A later pixel (130, 50) with press (100, 50) and zoomScale 2 becomes
	// (15, 0).
	stroke.beginPart();
	stroke.addPoint(new Point2((e.getX() - startPoint.x) / zoomScale,
		(e.getY() - startPoint.y) / zoomScale));

	de.telnetec.Application.scheduler.update(dispatcher);
    }

    int lastDrawX = 0;
    int lastDrawY = 0;

    /**
     * Extends and paints the stroke, or moves the dragged element.
     */
    @Override
    public void drag(MouseEvent e, Vec z, final ViewPort vp) {

	if (scratchPort == null) {
	    scratchPort = dispatcher.kernelHelper;
	}

	int ex = e.getX();
	int ey = e.getY();

	// Counts only events whose position changed.
	if ((ex != prevX) || (ey != prevY))
	    moveCount++;
	int dx = pressX - ex;
	int dy = pressY - ey;
	int dist = dx * dx + dy * dy;

	prevX = ex;
	prevY = ey;

	// Ignore motion while the pointer is within a squared distance of 10, about 3 pixels, of the
	// press and fewer than three changed events have arrived.
	if ((dist < 10) && (moveCount < 3))
	    return;

	if ((lastPoint.x == ex) && (lastPoint.y == ey))
	    return;

	if (scribbleAllFlag.value)
	    return;

	// drawMode is 1 during a move and back to 0 on release; z is normalized so z.x and z.y are
	// plain coordinates for moveElementTo.
	if (isDragging) {
	    dispatcher.drawMode.value = 1;
	    z.normalizeThird();
	    api.moveElementTo(draggedElement.label, z.x, z.y);
	    dispatcher.portList.refresh();
	    de.telnetec.Application.scheduler.update(dispatcher);
	    // Message layout: "move", the label, then the real and imaginary parts of x, y and z.
	    if (COMM_ENABLED) {
		dispatcher.getCommServer().add("move");
		dispatcher.getCommServer().add(draggedElement.label);
		dispatcher.getCommServer().add(Double.toString(z.x));
		dispatcher.getCommServer().add(Double.toString(z.xImag));
		dispatcher.getCommServer().add(Double.toString(z.y));
		dispatcher.getCommServer().add(Double.toString(z.yImag));
		dispatcher.getCommServer().add(Double.toString(z.z));
		dispatcher.getCommServer().add(Double.toString(z.zImag));
	    }
	    return;
	}

	lastPoint.x = e.getX();
	lastPoint.y = e.getY();

	// Grow the pixel bounding box.
	if (minX > lastPoint.x)
	    minX = lastPoint.x;
	if (maxX < lastPoint.x)
	    maxX = lastPoint.x;
	if (minY > lastPoint.y)
	    minY = lastPoint.y;
	if (maxY < lastPoint.y)
	    maxY = lastPoint.y;
	strokePoints.addElement(new java.awt.Point(lastPoint.x, lastPoint.y));

	stroke.addPoint(new Point2((lastPoint.x - startPoint.x) / zoomScale,
		(lastPoint.y - startPoint.y) / zoomScale));

	dispatcher.geometry.clearSelection();
	// Once the stroke leaves the tolerance box, the scratch port is added to the selection.
	if ((maxX - minX > tolerance) || (maxY - minY > tolerance))
	    dispatcher.geometry.addElement(scratchPort, true);

	// The trace is drawn straight onto the viewport graphics from the last drawn point, not
	// through a repaint.
	Graphics g = vp.getGraphics();

	g.setColor(Color.red);

	g.drawLine(lastDrawX, lastDrawY, lastPoint.x, lastPoint.y);

	/* thicker pens get a cross-shaped trace */
	if (penWidth > 1) {

	    // Four extra copies shifted by one pixel left, right, up and down; the translations sum to
	    // zero, so the graphics origin ends where it began.
	    g.translate(-1, 0);
	    g.drawLine(lastDrawX, lastDrawY, lastPoint.x, lastPoint.y);

	    g.translate(+2, 0);
	    g.drawLine(lastDrawX, lastDrawY, lastPoint.x, lastPoint.y);

	    g.translate(-1, -1);
	    g.drawLine(lastDrawX, lastDrawY, lastPoint.x, lastPoint.y);

	    g.translate(0, +2);
	    g.drawLine(lastDrawX, lastDrawY, lastPoint.x, lastPoint.y);

	    g.translate(0, -1);

	}

	// Remember where the trace ends for the next segment.
	lastDrawX = lastPoint.x;
	lastDrawY = lastPoint.y;
    }

    /**
     * Finishes a move, or a stroke, which is a tap when its box stays within tolerance.
     */
    @Override
    public void release(MouseEvent e, Vec z, final ViewPort vp) {

	// Ending a move: reselect the element, apply and record the move so the log can undo it, and
	// report the final position.
	if (isDragging) {
	    dispatcher.drawMode.value = 0;
	    isDragging = false;
	    dispatcher.geometry.addElement(draggedElement, false);
	    dispatcher.portList.refresh();
	    de.telnetec.Application.scheduler.update(dispatcher);
	    ((MoveMode) dragAction).applyMoves();
	    dispatcher.actionLog.record(dragAction);
	    if (COMM_ENABLED) {
		dispatcher.getCommServer().add("move");
		dispatcher.getCommServer().add(draggedElement.label);
		dispatcher.getCommServer().add(Double.toString(z.x));
		dispatcher.getCommServer().add(Double.toString(z.xImag));
		dispatcher.getCommServer().add(Double.toString(z.y));
		dispatcher.getCommServer().add(Double.toString(z.yImag));
		dispatcher.getCommServer().add(Double.toString(z.z));
		dispatcher.getCommServer().add(Double.toString(z.zImag));
	    }
	    return;
	}

	// The last point is appended again to both the pixel list and the stroke.
	strokePoints
		.addElement(new java.awt.Point(lastPoint.x, lastPoint.y));

	stroke.addPoint(new Point2((lastPoint.x - startPoint.x) / zoomScale,
		(lastPoint.y - startPoint.y) / zoomScale));

	int circleTest = e.getX() - startPoint.x;
	int circleTest2 = e.getY() - startPoint.y;

	// The extra drag call adds the release position, if it is new, before recognition runs.
	if ((maxX - minX > tolerance) || (maxY - minY > tolerance)) {
	    drag(e, z, vp);
	    recognizeStroke(vp);
	} else {
	    detectStrokeStart(e, z, vp, dispatcher);
	}
    }

    /**
     * Copies points i1 to i2 - 1 of parent into a fresh single part of the target stroke, writes
     * the pixel position of the first copied point into the startPoint parameter (it hides the
     * field, reached as this.startPoint), and shifts all copies so the first sits at (0, 0). Point
     * (10, 4) with zoomScale 2 and field (100, 50) gives pixel (120, 58). The range must hold at
     * least one point, or elementAt(0) throws.
     */
    private void fitStrokeSegment(Vector parent, int i1, int i2,
	    Stroke stroke, Point startPoint) {
	stroke.parts.removeAllElements();
	stroke.beginPart();
	Vector realLine = (Vector) stroke.parts.elementAt(0);
	for (int i = i1; i < i2; i++) {
	    Point2 p = (Point2) parent.elementAt(i);
	    realLine.addElement(new Point2(p.getX(), p.getY()));
	}
	double x0 = ((Point2) realLine.elementAt(0)).getX();
	double y0 = ((Point2) realLine.elementAt(0)).getY();
	startPoint.x = (int) (x0 * zoomScale + this.startPoint.x);
	startPoint.y = (int) (y0 * zoomScale + this.startPoint.y);
	for (int i1x = 0; i1x < realLine.size(); i1x++) {
	    ((Point2) realLine.elementAt(i1x)).set(((Point2) realLine
		    .elementAt(i1x)).getX()
		    - x0, ((Point2) realLine.elementAt(i1x)).getY() - y0);
	}
    }

    /**
     * Runs the given algorithm on inputs, attaches the stroke to its first output and inserts that
     * output; reusedElement becomes true when the dispatcher returns an element other than the new
     * output.
     */
    private PGElement applyConstruction(Algorithm alg,
	    PGElement[] inputs, Stroke stroke) {
	alg.setSelection(dispatcher.geometry.getElements());
	alg.setInputs(inputs);
	alg.bind(dispatcher);
	alg.updateState();
	alg.getDegree();
	alg.restart();

	alg.getOutputs()[0].attachStroke(stroke, dispatcher);
	{
	    PGElement r = dispatcher.insertElement(alg.getOutputs()[0]);

	    reusedElement = r != alg.getOutputs()[0];

	    return r;
	}
    }

    /**
     * Like applyConstruction for a point on a line, but places the output at z through the
     * Algorithm2 calls before configuring it.
     */
    private PGElement constructPointOnLine(PGElement[] ob0, Vec z, Stroke stroke) {
	Algorithm pnt = new PointOnLine();

	pnt.setSelection(dispatcher.geometry.getElements());

	pnt.setInputs(ob0);
	pnt.bind(dispatcher);
	((Algorithm2) pnt).setOutputPosition(pnt.getOutputs()[0], z);
	((Algorithm2) pnt).initialize();
	((Algorithm2) pnt).configure();
	pnt.updateState();
	pnt.getDegree();
	pnt.restart();

	pnt.getOutputs()[0].attachStroke(stroke, dispatcher);

	PGElement r = dispatcher.insertElement(pnt.getOutputs()[0]);

	reusedElement = r != pnt.getOutputs()[0];

	return r;
    }

    /**
     * Set by the construction helpers: true when insertion or the hit test yielded an existing
     * element rather than a new one.
     */
    private boolean reusedElement = false;

    boolean wasOpen;

    PGElement arrowTarget;

    /**
     * Element collection stored by the last tap.
     */
    ElementCollection selectedStep;

    /**
     * Resolves a point at pixel (x, y) through the kernel helper. When the helper reports exactly
     * one line, its result is returned unchanged and reusedElement is true; otherwise the result
     * gets the default style, is inserted with stroke2 as ink, which may be null, and gets point
     * size 3.
     */
    private PGElement createPointAt(final ViewPort vp, int x, int y, Stroke stroke2) {

	dispatcher.geometry.clearSelection();
	vp.resetAndDrawElement(dispatcher.kernelHelper, x, y);
	dispatcher.kernelHelper.add(scribbleElement);
	PGElement ff = dispatcher.kernelHelper
		.performAction(dispatcher.geometry.getElements());

	if (dispatcher.kernelHelper.getLineCount() != 1) {

	    ff.style = StyleAttributes.DEFAULT_STYLE;

	    ff = dispatcher.insertElement(ff);
	    ff.attachStroke(stroke2, dispatcher);
	    dispatcher.deleteElement(ff);
	    dispatcher.insertElement(ff);

	    ff.style.setPointSize(3);
	    reusedElement = false;
	} else {

	    reusedElement = true;
	}

	return ff;
    }

    /**
     * Builds a circle about the point ob0[0] through the point found by adding radius to the x
     * coordinate of the normalized center, attaches stroke2 and inserts it.
     */
    private PGElement createCircleByRadius(PGElement[] ob0, final ViewPort vp,
	    double radius, Stroke stroke2) {

	Algorithm cv = new CircleByRadius();

	cv.setSelection(dispatcher.geometry.getElements());
	cv.setInputs(ob0);
	cv.bind(dispatcher);
	Vec v = new Vec(((PGFlat) ob0[0]).coords);
	v.normalizeThird();
	v.x += radius;
	((Algorithm2) cv).setOutputPosition((PGElement) null, v);
	((Algorithm2) cv).initialize();
	((Algorithm2) cv).configure();

	cv.updateState();
	cv.getDegree();
	cv.restart();

	cv.getOutputs()[0].attachStroke(stroke2, dispatcher);
	return dispatcher.insertElement(cv.getOutputs()[0]);
    }

    /**
     * Deletes the scribble points kept for pending gestures, forgets the candidates and returns
     * mode to STATE_IDLE.
     */
    private void clearTempElements() {
	if (tinyElement != null)
	    dispatcher.deleteElement(tinyElement);
	if (savedA != null)
	    dispatcher.deleteElement(savedA);
	if (savedB != null)
	    dispatcher.deleteElement(savedB);
	tinyElement = savedB = savedA = candidateB = candidateA = null;
	mode = STATE_IDLE;
    }

    /**
     * Makes a point from a small stroke part. The box of the last part, in stroke units, starts
     * from (0, 0), which is the part's first point; if it spans under 20 pixels both ways, a point
     * is created at its pixel center relative to the startPoint parameter. Returns null for larger
     * parts.
     */
    private PGElement recognizePoint(Stroke stroke, final ViewPort vp,
	    Point startPoint) {
	Vector line = (Vector) stroke.parts.lastElement();
	double minX = 0;
	double minY = 0;
	double maxX = 0;
	double maxY = 0;
	for (int i = 0; i < line.size(); i++) {
	    double x = ((Point2) line.elementAt(i)).getX();
	    double y = ((Point2) line.elementAt(i)).getY();
	    minX = x < minX ? x : minX;
	    minY = y < minY ? y : minY;
	    maxX = x > maxX ? x : maxX;
	    maxY = y > maxY ? y : maxY;
	}
	double width = (maxX - minX) * zoomScale;
	double height = (maxY - minY) * zoomScale;

	double xs = (maxX + minX) / 2.0;
	double ys = (maxY + minY) / 2.0;
	if (width < 20 && height < 20) {

	    Point p = new Point((int) (xs * zoomScale + startPoint.x),
		    (int) (ys * zoomScale + startPoint.y));
	    dispatcher.deleteElement(scribbleElement);
	    dispatcher.geometry.clearSelection();
	    vp.resetAndDrawElement(dispatcher.kernelHelper, p.x, p.y);
	    dispatcher.kernelHelper.add(scribbleElement);

	    stroke.closed = true;
	    PGElement ff = createPointAt(vp, p.x, p.y, stroke);

	    // Point size grows with the mark: width 12 and height 8 pixels give 20 / 4 + 1 = 6, which
	    // quantizeWidth maps to 5.
	    int newWidth = quantizeWidth((int) ((width + height) / 4.0 + 1));

	    // A new point always takes the size; a reused point only grows, and if it already carries
	    // other ink, this ink is appended to its first part.
	    if (newWidth > ff.style.pointSize || !reusedElement) {

		ff.style.setPointSize(newWidth);

		if (ff.getStroke() != null && ff.getStroke() != stroke) {
		    Vector vec = (Vector) ff.getStroke().parts.elementAt(0);
		    for (int i = 0; i < line.size(); i++)
			vec.addElement(line.elementAt(i));
		}
	    }
	    // Center the ink on the box middle so it is drawn around the point.
	    for (int i = 0; i < line.size(); i++) {
		Point2 p2 = (Point2) line.elementAt(i);
		p2.set(p2.getX() - xs, p2.getY() - ys);
	    }

	    dispatcher.portList.refresh();
	    de.telnetec.Application.scheduler.update(dispatcher);

	    return ff;
	}
	return null;
    }

    /**
     * Rounds a size to one of 0, 3, 5, 8, 12 or 15: 1 gives 0, 4 gives 3, 7 gives 5, 10 gives 8,
     * 14 gives 12, and anything from 16 gives 15.
     */
    private int quantizeWidth(int newWidth) {
	if (newWidth < 2)
	    newWidth = 0;
	else if (newWidth < 6)
	    newWidth = 3;
	else if (newWidth < 9)
	    newWidth = 5;
	else if (newWidth < 12)
	    newWidth = 8;
	else if (newWidth < 16)
	    newWidth = 12;
	else
	    newWidth = 15;
	return newWidth;
    }

    /**
     * Same size test as recognizePoint, but a small mark builds the midpoint of the first two
     * elements of selectedStep, which must hold at least two.
     */
    private PGElement recognizeMidpoint(Stroke stroke, final ViewPort vp,
	    Point startPoint) {
	Vector line = (Vector) stroke.parts.lastElement();
	double minX = 0;
	double minY = 0;
	double maxX = 0;
	double maxY = 0;
	for (int i = 0; i < line.size(); i++) {
	    double x = ((Point2) line.elementAt(i)).getX();
	    double y = ((Point2) line.elementAt(i)).getY();
	    minX = x < minX ? x : minX;
	    minY = y < minY ? y : minY;
	    maxX = x > maxX ? x : maxX;
	    maxY = y > maxY ? y : maxY;
	}
	double width = (maxX - minX) * zoomScale;
	double height = (maxY - minY) * zoomScale;

	double xs = (maxX + minX) / 2.0;
	double ys = (maxY + minY) / 2.0;
	if (width < 20 && height < 20) {

	    dispatcher.deleteElement(scribbleElement);
	    stroke.closed = true;
	    reusedElement = false;

	    PGElement ff = applyConstruction(new Mid(), new PGElement[] {
		    selectedStep.get(0), selectedStep.get(1) }, stroke);

	    int newWidth = quantizeWidth((int) ((width + height) / 4.0 + 1));

	    if (newWidth > ff.style.pointSize || !reusedElement) {

		ff.style.setPointSize(newWidth);

		if (ff.getStroke() != null && ff.getStroke() != stroke) {
		    Vector vec = (Vector) ff.getStroke().parts.elementAt(0);
		    for (int i = 0; i < line.size(); i++)
			vec.addElement(line.elementAt(i));
		}
	    }
	    for (int i = 0; i < line.size(); i++) {
		Point2 p2 = (Point2) line.elementAt(i);
		p2.set(p2.getX() - xs, p2.getY() - ys);
	    }

	    dispatcher.geometry.clearSelection();
	    dispatcher.portList.refresh();
	    de.telnetec.Application.scheduler.update(dispatcher);

	    return ff;
	}
	return null;
    }

    /**
     * Builds a line for a straight stroke part. Each point's distance from the chord, divided by
     * the chord length, must stay at or below 0.1, else null is returned; for a 100-unit chord a
     * point 15 units off fails. Missing end elements are created as points at the chord's pixel
     * ends, then a Join through both is inserted with the stroke as ink.
     */
    private PGElement recognizeJoinedLine(Stroke stroke, final ViewPort vp,
	    Point origin, PGElement cand1, PGElement cand2) {

	Vector ll = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) ll.elementAt(0);
	Point2 b = (Point2) ll.lastElement();
	double len2 = b.getX() * b.getX() + b.getY() * b.getY();

	for (int i = 0; i < ll.size(); i++) {
	    double x2 = ((Point2) ll.elementAt(i)).getX();
	    double y2 = ((Point2) ll.elementAt(i)).getY();

	    if (Math.abs(x2 * b.getY() - y2 * b.getX()) / len2 > 0.1)
		return null;
	}

	Point pl1 = new Point((int) (a.getX() * zoomScale + startPoint.x),
		(int) (a.getY() * zoomScale + startPoint.y));
	Point pl2 = new Point((int) (b.getX() * zoomScale + startPoint.x),
		(int) (b.getY() * zoomScale + startPoint.y));
	dispatcher.deleteElement(scribbleElement);
	dispatcher.geometry.clearSelection();
	vp.resetAndDrawElement(dispatcher.kernelHelper, pl2.x, pl2.y);
	dispatcher.kernelHelper.add(scribbleElement);

	if (cand1 == null)
	    cand1 = createPointAt(vp, pl1.x, pl1.y, null);
	if (cand2 == null)
	    cand2 = createPointAt(vp, pl2.x, pl2.y, null);

	PGElement line = applyConstruction(new Join(), new PGElement[] {
		cand1, cand2 }, stroke);

	// Size 15 and layer 2 are given to the lines the gestures create.
	line.style.setPointSize(15);
	line.style.setLayer(2);

	de.telnetec.Application.scheduler.update(dispatcher);

	return line;
    }

    /**
     * Same as recognizeJoinedLine without the straightness test, for strokes whose ends already
     * hit points.
     */
    private PGElement connectEndpoints(Stroke stroke, ViewPort vp,
	    Point origin, PGElement cand1, PGElement cand2) {
	Vector ll = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) ll.elementAt(0);
	Point2 b = (Point2) ll.lastElement();

	Point pl1 = new Point((int) (a.getX() * zoomScale + startPoint.x),
		(int) (a.getY() * zoomScale + startPoint.y));
	Point pl2 = new Point((int) (b.getX() * zoomScale + startPoint.x),
		(int) (b.getY() * zoomScale + startPoint.y));
	dispatcher.deleteElement(scribbleElement);
	dispatcher.geometry.clearSelection();
	vp.resetAndDrawElement(dispatcher.kernelHelper, pl2.x, pl2.y);
	dispatcher.kernelHelper.add(scribbleElement);

	if (cand1 == null)
	    cand1 = createPointAt(vp, pl1.x, pl1.y, null);
	if (cand2 == null)
	    cand2 = createPointAt(vp, pl2.x, pl2.y, null);

	PGElement line = applyConstruction(new Join(), new PGElement[] {
		cand1, cand2 }, stroke);
	line.style.setPointSize(15);
	line.style.setLayer(2);

	de.telnetec.Application.scheduler.update(dispatcher);

	return line;
    }

    /**
     * Tests whether the last part is a closed loop. The center is the length-weighted mean of
     * segment midpoints, including the closing segment from the last point back to the first: each
     * segment adds its midpoint times its length, and l sums twice each length. The loop passes
     * when the largest point distance from the center is under three times the smallest and the
     * end lies within 20 pixels of the start, which is (0, 0).
     */
    private boolean fitsCircle(Stroke line) {
	Vector stroke = (Vector) line.parts.lastElement();
	Point2 a = (Point2) stroke.elementAt(0);
	Point2 b = (Point2) stroke.lastElement();
	double xm = 0;
	double ym = 0;
	int n = stroke.size();
	double l = 0;
	double x2 = ((Point2) stroke.elementAt(n - 1)).getX();
	double y2 = ((Point2) stroke.elementAt(n - 1)).getY();
	for (int i = 0; i < n; i++) {
	    double x1 = ((Point2) stroke.elementAt(i)).getX();
	    double y1 = ((Point2) stroke.elementAt(i)).getY();
	    double dl = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	    xm += (x1 + x2) * dl;
	    ym += (y1 + y2) * dl;
	    l += dl * 2.0;
	    x2 = x1;
	    y2 = y1;
	}
	xm /= l;
	ym /= l;
	double minr = 1000000;
	double maxr = 0;
	for (int i = 0; i < n; i++) {
	    double x1 = ((Point2) stroke.elementAt(i)).getX();
	    double y1 = ((Point2) stroke.elementAt(i)).getY();
	    double r = Math.sqrt((x1 - xm) * (x1 - xm) + (y1 - ym) * (y1 - ym));
	    if (r < minr) {
		minr = r;
	    }
	    if (r > maxr) {
		maxr = r;
	    }
	}
	// Side effects read by the circle branch: the pixel center and the mean radius in stroke
	// units.
	centerPoint.x = (int) (xm * zoomScale + startPoint.x);
	centerPoint.y = (int) (ym * zoomScale + startPoint.y);

	circleRadius = (minr + maxr) / 2;
	// minr 10 and maxr 25 pass the ratio; an end at (8, 6) with zoomScale 2 gives 100 * 4 = 400,
	// not under 400, so that loop fails.
	return 3 * minr > maxr && (b.getX() * b.getX() + b.getY() * b.getY())
		* zoomScale * zoomScale < 400;
    }

    /**
     * Splits the last part at turns of its projection onto the chord. The run between two turns
     * with the largest forward gain becomes the middle, and the points before and after it become
     * the start and end hooks. A stroke with no turn gets start 0 and end n - 1, so its start hook
     * is the first point alone and its end hook the last two points.
     */
    private void splitStrokeCorners(Stroke stroke) {

	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();
	double len2 = b.getX() * b.getX() + b.getY() * b.getY();

	int start = 0;
	int end = 0;
	int lastC = 0;
	double lastMin = 0;
	double lastMax = 0;
	double prevProj = 0;
	double lastDiff = 0;
	double max = 0;
	double projStart = 0;

	int n = cand.size();
	for (int i = 0; i < n; i++) {

	    double x2 = ((Point2) cand.elementAt(i)).getX();
	    double y2 = ((Point2) cand.elementAt(i)).getY();

	    // proj is 0 at the first point and 1 at the last.
	    double proj = (x2 * b.getX() + y2 * b.getY()) / len2;

	    double diff = proj - prevProj;

	    /* a turn of the projection direction closes a segment */
	    if (diff * lastDiff < 0.0 || i == 0 || i == n - 1) {
		// Keep the run with the biggest forward gain so far; at index 0 the gain is 0, so that
		// index only seeds projStart.
		if (proj - projStart > lastMax - lastMin) {
		    lastMin = projStart;
		    lastMax = proj;
		    start = lastC;
		    end = i;
		}
		projStart = proj;
		lastC = i;
	    }

	    prevProj = proj;
	    lastDiff = diff;
	}

	// The hooks overlap the middle by one point, so the three pieces share their junctions.
	fitStrokeSegment(cand, 0, start + 1, rightStroke, rightPoint);
	fitStrokeSegment(cand, start, end, middleStroke, midPoint);
	fitStrokeSegment(cand, end - 1, cand.size(), leftStroke, leftPoint);
    }

    /**
     * True when the element is a line built by Join and at least one of its two defining points is
     * either a free point with one incidence or a point on a line with two incidences.
     */
    private boolean hasFreeEndpoints(PGElement cand) {
	if (!(cand instanceof PGLine)
		|| !(cand.algorithm instanceof Join))
	    return false;

	PGElement a, b;

	a = cand.algorithm.getParents()[0];
	b = cand.algorithm.getParents()[1];

	boolean b1, b2;

	b2 = b.algorithm instanceof FreePoint && b.incidences.size() == 1 ? true
		: false;
	if (!b2)
	    b2 = b.algorithm instanceof PointOnLine
		    && b.incidences.size() == 2 ? true : false;

	b1 = a.algorithm instanceof FreePoint && a.incidences.size() == 1 ? true
		: false;
	if (!b1)
	    b1 = a.algorithm instanceof PointOnLine
		    && a.incidences.size() == 2 ? true : false;

	return b1 || b2;
    }

    /**
     * Rebuilds a line through one of its ends as the alg construction, parallel or orthogonal, to
     * the other line, using the first line's ink. The line to rebuild is parent unless parent
     * comes before parent2 in the element list and parent2 also qualifies, in which case they
     * swap. Returns false when the chosen line has no qualifying end.
     */
    private boolean constructFromLines(Algorithm alg, PGElement parent,
	    PGElement parent2) {

	if (dispatcher.geometry.elements.indexOf(parent) < dispatcher.geometry.elements
		.indexOf(parent2)) {

	    if (hasFreeEndpoints(parent2)) {
		PGElement pp = parent2;
		parent2 = parent;
		parent = pp;
	    }
	}

	boolean ok1, ok2;

	if (!hasFreeEndpoints(parent))
	    return false;

	PGElement a, b;
	a = parent.algorithm.getParents()[0];
	b = parent.algorithm.getParents()[1];

	ok2 = b.algorithm instanceof FreePoint && b.incidences.size() == 1 ? true
		: false;
	if (!ok2)
	    ok2 = b.algorithm instanceof PointOnLine
		    && b.incidences.size() == 2 ? true : false;

	ok1 = a.algorithm instanceof FreePoint && a.incidences.size() == 1 ? true
		: false;
	if (!ok1)
	    ok1 = a.algorithm instanceof PointOnLine
		    && a.incidences.size() == 2 ? true : false;

	// When both ends qualify, size decides: the smaller-sized end is removed and the larger kept;
	// on equal sizes b is removed.
	if (ok1 && ok2) {
	    ok1 = a.style.pointSize <= b.style.pointSize;
	    ok2 = b.style.pointSize <= a.style.pointSize;
	}

	if (!(ok2 || ok1))
	    return false;

	// fixed ends up as the end deleted together with the old line; free is the kept end that the
	// new line passes through.
	PGElement free = null;
	PGElement fixed = null;
	if (ok1) {
	    free = b;
	    fixed = a;
	}
	if (ok2) {
	    free = a;
	    fixed = b;
	}

	dispatcher.kernelHelper.clear();

	// Select the old line and the removed end, then delete them together.
	dispatcher.geometry.addElement(parent, true);
	dispatcher.geometry.addElement(fixed, true);

	dispatcher.deleteSelected();

	PGElement r = applyConstruction(alg, new PGElement[] {
		parent2, free }, parent.getStroke());
	r.style.setPointSize(15);
	r.style.setLayer(2);
	// A removed point that lay on a line is recreated as the meet of the new line and that line,
	// with the old style and ink.
	if (fixed.algorithm instanceof PointOnLine) {
	    Algorithm meet;
	    meet = new Meet();

	    PGElement r2 = applyConstruction(meet, new PGElement[] {
		    r, fixed.algorithm.getParents()[0] }, fixed.getStroke());

	    r2.setStyle(fixed.style);
	}

	return true;
    }

    /**
     * Same chord test as recognizeJoinedLine: every point within a tenth of the chord length from
     * the chord line.
     */
    private boolean isStraightStroke(Stroke stroke) {
	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();
	double len2 = b.getX() * b.getX() + b.getY() * b.getY();

	for (int i = 0; i < cand.size(); i++) {
	    double x2 = ((Point2) cand.elementAt(i)).getX();
	    double y2 = ((Point2) cand.elementAt(i)).getY();

	    if (Math.abs(x2 * b.getY() - y2 * b.getX()) / len2 > 0.10)
		return false;
	}
	return true;
    }

    private boolean abortStroke() {
	clearTempElements();
	return false;
    }

    /**
     * True when w * h + h * h stays under 20 square pixels, e.g. width 10 and height 1 give 11;
     * the scribble point is then kept as tinyElement for clearTempElements.
     */
    private boolean isTinyStroke(Stroke stroke, final ViewPort vp) {
	Vector cand = (Vector) stroke.parts.lastElement();

	double minX = 0;
	double minY = 0;
	double maxX = 0;
	double maxY = 0;

	for (int i = 0; i < cand.size(); i++) {
	    double x = ((Point2) cand.elementAt(i)).getX();
	    double y = ((Point2) cand.elementAt(i)).getY();
	    minX = x < minX ? x : minX;
	    minY = y < minY ? y : minY;
	    maxX = x > maxX ? x : maxX;
	    maxY = y > maxY ? y : maxY;
	}

	double width = (maxX - minX) * zoomScale;
	double height = (maxY - minY) * zoomScale;

	if (width * height + height * height < 20) {

	    tinyElement = scribbleElement;
	    return true;

	}
	return false;
    }

    /**
     * True for a smooth stroke whose ends are less than 25 pixels apart.
     */
    private boolean isShortStroke(Stroke stroke) {
	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();

	return Math.sqrt(b.getX() * b.getX() + b.getY() * b.getY()) * zoomScale < 25
		&& isSmooth;
    }

    /**
     * Handles the short marks of the parallel and orthogonal gestures. It gives up, clearing all
     * pending state, if a stroke end lies on a point, if the chord exceeds 60 pixels, or if the
     * projection on the chord falls between samples taken at every third point. It then hit-tests
     * 11 pixel positions along the chord and collects the distinct entries met.
     */
    private boolean recognizeFromStroke(Stroke stroke, final ViewPort vp) {

	if (startHit != null || endHit != null) {
	    return abortStroke();
	}

	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();
	double len2 = b.getX() * b.getX() + b.getY() * b.getY();
	double len = Math.sqrt(len2) * zoomScale;

	if (len > 60)
	    return abortStroke();

	double proj = 0;
	double lastProj = 0;

	int n = cand.size();
	for (int i = 0; i < n; i += 3) {
	    double x2 = ((Point2) cand.elementAt(i)).getX();
	    double y2 = ((Point2) cand.elementAt(i)).getY();
	    proj = (x2 * b.getX() + y2 * b.getY()) / len2;
	    if (proj - lastProj < 0) {
		return abortStroke(); // if not monotonic increasing
	    }
	    lastProj = proj;
	}

	dispatcher.geometry.clearSelection();
	dispatcher.kernelHelper.clear();
	// i = 0 samples lastPoint and i = 10 samples startPoint, in steps of a tenth.
	for (int i = 0; i < 11; i++) {
	    double x2 = i / 10.0 * startPoint.x + (10 - i) / 10.0 * lastPoint.x;
	    double y2 = i / 10.0 * startPoint.y + (10 - i) / 10.0 * lastPoint.y;
	    vp.drawElementAt(dispatcher.kernelHelper, (int) x2, (int) y2);
	}

	foundLines.removeAllElements();
	foundPoints.removeAllElements();
	for (int i = 0; i < dispatcher.kernelHelper.getPointCount(); i++) {
	    if (foundPoints.indexOf(dispatcher.kernelHelper.getPoint(i)) == -1) {
		foundPoints.addElement(dispatcher.kernelHelper.getPoint(i));
	    }
	}
	for (int i = 0; i < dispatcher.kernelHelper.getLineCount(); i++) {
	    if (foundLines.indexOf(dispatcher.kernelHelper.getLine(i)) == -1) {
		foundLines.addElement(dispatcher.kernelHelper.getLine(i));
	    }
	}

	// If the helper's point list does not hold exactly two entries while a line is also reported,
	// the mark is abandoned.
	if (foundPoints.size() != 2 && dispatcher.kernelHelper.getLineCount() > 0) {
	    return abortStroke();
	}

	// A mark under 40 pixels meeting one entry: the first such mark stores it and enters
	// STATE_ARROW; a second mark on a different entry enters STATE_PARALLEL if either of the two
	// is lastLine.
	if (len < 40
		&& foundPoints.size() == 1
		&& (mode == STATE_IDLE || mode == STATE_ARROW)) {

	    PGElement p = (PGElement) foundPoints.elementAt(0);

	    if (candidateA == null) {
		mode = STATE_ARROW;
		candidateA = p;
		savedA = scribbleElement;
		return true;
	    } else {
		if (candidateB == null) {
		    if (p == lastLine || candidateA == lastLine) {
			if (p == candidateA) {
			    return abortStroke();
			}
			mode = STATE_PARALLEL;
			candidateB = p;
			savedB = scribbleElement;
			return true;
		    }
		    return abortStroke();
		}
	    }
	}

	// A mark meeting two entries keeps both as candidates in STATE_CIRCLE if one is lastLine; the
	// same scribble point fills both saved slots.
	if (foundPoints.size() == 2) {
	    clearTempElements();
	    mode = STATE_CIRCLE;

	    PGElement p = (PGElement) foundPoints.elementAt(0);
	    PGElement q = (PGElement) foundPoints.elementAt(1);

	    if (p == lastLine || q == lastLine) {

		candidateA = p;
		candidateB = q;

		savedA = scribbleElement;
		savedB = scribbleElement;

		return true;
	    }

	    return abortStroke();
	}

	return abortStroke();
    }

    /**
     * Looks for the single element an arrow mark is drawn over: the stroke must be monotonic and
     * span at most 50 pixels, and the 11 chord samples must meet exactly one distinct entry,
     * stored in arrowTarget.
     */
    private boolean detectHitElement(Stroke stroke, final ViewPort vp) {
	arrowTarget = null;

	if (strokeExtent > 50 || !isSmooth)
	    return false;

	dispatcher.geometry.clearSelection();
	dispatcher.kernelHelper.clear();
	for (int i = 0; i < 11; i++) {
	    double x2 = i / 10.0 * startPoint.x + (10 - i) / 10.0 * lastPoint.x;
	    double y2 = i / 10.0 * startPoint.y + (10 - i) / 10.0 * lastPoint.y;
	    vp.drawElementAt(dispatcher.kernelHelper, (int) x2, (int) y2);
	}
	dispatcher.kernelHelper.add(scribbleElement);

	foundLines.removeAllElements();
	foundPoints.removeAllElements();
	for (int i = 0; i < dispatcher.kernelHelper.getPointCount(); i++) {
	    if (foundPoints.indexOf(dispatcher.kernelHelper.getPoint(i)) == -1) {
		foundPoints.addElement(dispatcher.kernelHelper.getPoint(i));
	    }
	}

	if (foundPoints.size() == 1) {
	    arrowTarget = (PGElement) foundPoints.elementAt(0);
	    return true;
	}

	return false;
    }

    /**
     * Makes closed ink of ten random-walk points, each step up to 1.5 pixels either way converted
     * to stroke units, used as the ink of an auto-created circle center.
     */
    private Stroke createJitterStroke() {
	Stroke stroke = new Stroke();
	stroke.beginPart();

	double x = 0, y = 0;

	for (int i = 0; i < 10; i++) {
	    x += (Math.random() - 0.5) * 3.0 / zoomScale;
	    y += (Math.random() - 0.5) * 3.0 / zoomScale;
	    stroke.addPoint(new Point2(x, y));
	}
	stroke.closed = true;
	return stroke;
    }

    /**
     * Result of isMonotonic for the current stroke, set by captureEndpoints.
     */
    boolean isSmooth = false;

    /**
     * True unless the projection on the chord changes direction between samples taken at every
     * fourth point; a step of exactly zero never fails and clears the remembered direction.
     */
    private boolean isMonotonic(Stroke stroke) {
	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();
	double len2 = b.getX() * b.getX() + b.getY() * b.getY();

	double proj = 0;
	double lastProj = 0;
	double lastDiff = 0;

	int n = cand.size();
	for (int i = 0; i < n; i += 4) {
	    double x2 = ((Point2) cand.elementAt(i)).getX();
	    double y2 = ((Point2) cand.elementAt(i)).getY();
	    proj = (x2 * b.getX() + y2 * b.getY()) / len2;
	    double diff = proj - lastProj;
	    if (diff * lastDiff < 0.0) {
		return false;
	    }
	    lastProj = proj;
	    lastDiff = diff;
	}

	return true;
    }

    /**
     * Pixel positions of the two defining vectors of the Join line under an arrow mark.
     */
    Point joinStart = new Point();
    Point joinEnd = new Point();

    /**
     * Fraction along the line where an arrow mark turns back, set by detectArrowDirection and used
     * for the arrowhead position.
     */
    double arrowRatio = 0.5;

    /* elements found at the start and the end of the stroke */
    private PGElement startHit;
    private PGElement endHit;
    private PGElement startLine;
    private PGElement endLine;

    /**
     * Pixel distance between the first and last raw points.
     */
    private double endpointDistance;

    /**
     * Larger side of the pixel bounding box.
     */
    int strokeExtent;

    /**
     * Finds the direction of an arrow mark on a Join line. Raw points are projected onto the
     * unnormalized pixel vector from the second defining vector to the first, so the threshold 5
     * scales with the line's pixel length. The first clear step sets dirFwd to 1 or -1, a later
     * clear backward step records the turn, and a forward step after that marks a second turn.
     * Exactly one turn returns dirFwd; anything else, or a line not built by Join, returns 0.
     */
    private int detectArrowDirection(final ViewPort vp, Stroke stroke,
	    PGElement joinElement) {

	if (joinElement.algorithm instanceof Join) {
	    Join j = (Join) joinElement.algorithm;

	    Vec a = j.firstVec;
	    Vec b = j.secondVec;

	    vp.mapVecToPixel(a, joinStart);
	    vp.mapVecToPixel(b, joinEnd);

	    int dx = joinStart.x - joinEnd.x;
	    int dy = joinStart.y - joinEnd.y;

	    int dirFwd = 0;

	    boolean hasPeak = false;
	    boolean hasFrontPeak = false;

	    // end holds the projection of the previous point and starts at the first point.
	    Point p2 = (Point) strokePoints.elementAt(0);
	    int end = dx * p2.x + dy * p2.y;

	    int size = strokePoints.size();
	    int i1 = 0;
	    int i2 = size;

	    /* longer strokes ignore their first and last points */
	    if (size > 9) {
		i1 += 2;
		i2--;
	    }

	    int lpx = 0, lpy = 0;
	    int bwdPeak = 0;

	    for (int i = i1; i < i2; i++) {

		p2 = (Point) strokePoints.elementAt(i);

		int proj = dx * p2.x + dy * p2.y;
		int dp = proj - end;
		end = proj;

		boolean jump = true;

		// A step of at most one pixel in each axis is treated as noise and cannot set a direction
		// or a turn.
		if (Math.abs(p2.x - lpx) <= 1 && Math.abs(p2.y - lpy) <= 1) {
		    jump = false;
		}

		lpx = p2.x;
		lpy = p2.y;

		if (dp > 5 && dirFwd == 0 && jump) {
		    dirFwd = 1;
		}
		if (dp < -5 && dirFwd == 0 && jump) {
		    dirFwd = -1;
		}

		if (dp * dirFwd < -5 && !hasPeak && jump) {
		    hasPeak = true;
		    bwdPeak = proj;
		}

		if (dp * dirFwd > 0 && hasPeak && !hasFrontPeak && jump) {
		    hasFrontPeak = true;
		}
	    }

	    int proj = joinStart.x * dx + joinStart.y * dy;

	    // Where the turn lies between the ends: with x 200 for the first vector and 100 for the
	    // second on a horizontal line, dx is 100, the ends project to 20000 and 10000, and a turn
	    // at x 150 projects to 15000, giving (15000 - 20000) / (10000 - 20000) = 0.5.
	    arrowRatio = (double) (bwdPeak - proj)
		    / (joinEnd.x * dx + joinEnd.y * dy - proj);

	    if (hasPeak && !hasFrontPeak) {
		return dirFwd;
	    }

	}
	return 0;
    }

    /**
     * Records what the two raw ends of the stroke touch, ignoring the scribble point: points go
     * into startHit and endHit and lines into startLine and endLine. It also sets isSmooth,
     * endpointDistance and strokeExtent, which is why recognizeStroke calls it before its other
     * tests.
     */
    public void captureEndpoints(final ViewPort vp, Stroke stroke) {

	Point p = (Point) strokePoints.elementAt(0);
	Point q = (Point) strokePoints.lastElement();

	startHit = endHit = null;
	ElementView m = vp.findElementOwned(PGPoint.class, p.x, p.y, true,
		scribbleElement);
	if (m != null) {
	    startHit = m.element;
	}
	m = vp.findElementOwned(PGPoint.class, q.x, q.y, true,
		scribbleElement);
	if (m != null) {
	    endHit = m.element;
	}

	startLine = endLine = null;
	m = vp.findElementOwned(PGLine.class, p.x, p.y, true, scribbleElement);
	if (m != null) {
	    startLine = m.element;
	}
	m = vp.findElementOwned(PGLine.class, q.x, q.y, true, scribbleElement);
	if (m != null) {
	    endLine = m.element;
	}

	isSmooth = isMonotonic(stroke);

	int ddx = p.x - q.x;
	int ddy = p.y - q.y;

	endpointDistance = Math.sqrt(ddx * ddx + ddy * ddy);

	strokeExtent = Math.max(Math.abs(minX - maxX), Math.abs(minY - maxY));
    }

    /**
     * An erase is a stroke whose box exceeds half the viewport in both width and height, for
     * example more than 400 by 300 pixels in an 800 by 600 view, and which is neither straight nor
     * tiny.
     */
    private boolean isEraseGesture(Stroke stroke, final ViewPort vp) {
	return (Math.abs(minX - maxX) > vp.getWidth() / 2 && Math.abs(minY
		- maxY) > vp.getHeight() / 2) && !isStraightStroke(stroke)
		&& !isTinyStroke(stroke, vp);
    }

    /**
     * True for a smooth stroke with no point at either end whose end lies more than SIZE_TOLERANCE
     * pixels left of its start, with under 30 pixels of vertical drift; recognizeStroke treats it
     * as undo.
     */
    private boolean isSwipeRight(Stroke stroke, final ViewPort vp) {
	if (startHit != null || endHit != null)
	    return false;

	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();

	return ((a.getX() - b.getX()) * zoomScale > SIZE_TOLERANCE)
		&& (Math.abs(a.getY() - b.getY()) * zoomScale < 30)
		&& isSmooth;
    }

    /**
     * The mirror test, for an end more than SIZE_TOLERANCE pixels right of the start;
     * recognizeStroke treats it as redo.
     */
    private boolean isSwipeLeft(Stroke stroke, final ViewPort vp) {
	if (startHit != null || endHit != null)
	    return false;

	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();

	return (-(a.getX() - b.getX()) * zoomScale > SIZE_TOLERANCE)
		&& (Math.abs(a.getY() - b.getY()) * zoomScale < 30)
		&& isSmooth;
    }

    /**
     * True when the ends hit two different points, or when they are over 20 pixels apart on a
     * smooth stroke, since && binds before ||. Such strokes are not read as point or midpoint
     * marks.
     */
    private boolean hasSnapTarget() {
	return ((startHit != null && endHit != null) && (startHit != endHit) || endpointDistance > 20
		&& isSmooth);
    }

    /**
     * Replaces a Join line by a Segment with an arrowhead, reusing the line's ink: dir -1 runs
     * from the line's from point to its to point and dir 1 the other way. recognizeStroke only
     * calls it with a non-zero result of detectArrowDirection, which is then 1 or -1.
     */
    private void createArrowSegment(PGElement cand, int dir) {

	dispatcher.deleteElement(scribbleElement);
	PGLine line = ((PGLine) cand);

	Stroke s = line.getStroke();

	PGPoint from = ((Join) line.algorithm).from;
	PGPoint to = ((Join) line.algorithm).to;

	dispatcher.geometry.addElement(line, true);
	dispatcher.deleteSelected();

	PGElement r = null;
	if (dir == -1)
	    r = applyConstruction(new Segment(),
		    new PGElement[] { from, to }, s);
	if (dir == 1)
	    r = applyConstruction(new Segment(),
		    new PGElement[] { to, from }, s);
	r.getArrowStyle().setType(0);
	r.getArrowStyle().setMode(1);

	// The arrowhead sits at the turn: arrowRatio 0.25 gives 25 for dir -1 and 75 for dir 1.
	r.getArrowStyle().setFraction((int) (arrowRatio * 100));
	if (dir == 1)
	    r.getArrowStyle().setFraction(
		    (int) (100 - arrowRatio * 100));

	r.style.setPointSize(15);
	dispatcher.portList.refresh();
	de.telnetec.Application.scheduler.update(dispatcher);
    }

    private void logDebug(String msg) {
	LOG.debug("SCR ---> " + msg);
    }

    private boolean isScribbleLike(Stroke stroke) {
	int count = 0;
	Vector cand = (Vector) stroke.parts.lastElement();
	Point2 a = (Point2) cand.elementAt(0);
	Point2 b = (Point2) cand.lastElement();

	double signum = 0.0;

	for (int i = 0; i < cand.size(); i++) {
	    Point2 p = (Point2) cand.elementAt(i);

	    // s is twice the signed area of the triangle a, b, p, so its sign tells on which side of
	    // the chord from a to b the point lies.
	    double s = (p.getX() * a.getY() - p.getY() * a.getX() + a.getX()
		    * b.getY() - a.getY() * b.getX() + (-p.getX()) * b.getY() + p
		    .getY()
		    * b.getX());

	    s *= signum;
	    if (s <= 0)
		count++;

	}

	return count > 4;
    }

    /**
     * Styles an element by its shape tags: Slash gives fill index 0 and BackSlash fill index 1,
     * both with point size 5.
     */
    public void applyStrokeStyle(PGElement ele) {
	if (ele.hasTag("Slash")) {
	    ele.style.setFillIndex(0);
	    ele.style.setPointSize(5);
	}
	if (ele.hasTag("BackSlash")) {
	    ele.style.setFillIndex(1);
	    ele.style.setPointSize(5);
	}
	dispatcher.portList.refresh();
	de.telnetec.Application.scheduler.update(dispatcher);
    }

    /**
     * Decides what a finished stroke means; the first test that matches acts and returns, so the
     * order of the tests sets their priority.
     */
    private void recognizeStroke(final ViewPort vp) {

	boolean isMultiPoint = stroke.parts.size() > 1;

	/* grab the last stroke segment */
	Vector line = (Vector) stroke.parts.lastElement();

	/* detect the elements at the ends of the stroke */
	PGElement obj = null;
	captureEndpoints(vp, stroke);

	// The name comes from matching per-part shape counts against shapeTable and is empty when
	// nothing matches.
	shapeName = recognizeShapeName(stroke);

	logDebug("Analyzed  " + shapeName);

	/* cases for large erases */

	if (isEraseGesture(stroke, vp)) {
	    // A big scribble resets pending gestures and undo tracking and reinitializes the
	    // dispatcher.
	    logDebug("Erase");
	    clearTempElements();
	    undoDepth = 0;
	    hasExtraStep = false;
	    dispatcher.reinitialize();
	    return;
	}

	// A tap that selected exactly one element makes it the target of the shape gestures and the
	// circle center.
	if (selectedStep != null && selectedStep.count() == 1)
	    obj = selectedStep.get(0);

	// A Wedge, one part of the cap kind, marks the selected element as scaled and discards the
	// ink.
	if (shapeName.equals("Wedge") && obj != null) {
	    dispatcher.deleteElement(scribbleElement);
	    obj.style.setScaled(true);

	    clearSelection();
	    de.telnetec.Application.scheduler.update(dispatcher);
	    return;
	}

	// Other shapes except Circ, drawn under 30 pixels over a selected element with both ends on
	// points, become tags on that element, which applyStrokeStyle turns into style.
	if (!shapeName.equals("Circ") && obj != null && strokeExtent < 30
		&& startHit != null && endHit != null) {
	    obj.tags.addElement(shapeName);

	    dispatcher.deleteElement(scribbleElement);
	    clearSelection();

	    dispatcher.geometry.addElement(obj, false);

	    applyStrokeStyle(obj);
	    dispatcher.geometry.clearSelection();
	    de.telnetec.Application.scheduler.update(dispatcher);
	    return;
	}

	// Redo only follows undo swipes.
	if (undoDepth > 0 && isSwipeLeft(stroke, vp)) {
	    logDebug("Redo");
	    undoDepth--;
	    clearTempElements();
	    dispatcher.deleteElement(scribbleElement);
	    dispatcher.actionLog.redo();
	    return;
	}

	if (isSwipeRight(stroke, vp)) {
	    // If the last tap captured elements, the undo swipe deletes them directly instead of
	    // stepping back the action log.
	    if (lastUndoStep != null && !lastUndoStep.isEmpty()) {
		logDebug("Undo");
		clearTempElements();
		dispatcher.deleteElement(scribbleElement);
		dispatcher.geometry.clearSelection();

		if (lastUndoStep != null) {
		    dispatcher.geometry.addElement(lastUndoStep, true);
		}

		lastUndoStep = null;

		dispatcher.deleteSelected();
		undoDepth++;
		return;
	    }

	    logDebug("Delete");
	    // Otherwise step back the action log, twice after a parallel or orthogonal construction.
	    undoDepth++;
	    clearTempElements();
	    dispatcher.deleteElement(scribbleElement);
	    dispatcher.actionLog.undo();
	    if (hasExtraStep) {
		dispatcher.actionLog.undo();
		undoDepth++;
		hasExtraStep = false;
	    }
	    return;
	}

	/* reset undo flag */
	undoDepth = 0;
	hasExtraStep = false;

	/* a small mark with two selected points makes their midpoint */
	if (selectedStep != null && selectedStep.count() == 2
		&& !hasSnapTarget()
		&& recognizeMidpoint(stroke, vp, startPoint) != null) {
	    // recognizeMidpoint has already built the midpoint here; it needs exactly two tapped
	    // elements and a mark that hasSnapTarget does not treat as a line.
	    logDebug("Midpoint");
	    clearTempElements();
	    clearSelection();
	    return;
	}

	if (detectHitElement(stroke, vp)) {

	    // A mark over one element turns a Join line into an arrowed segment when its turn
	    // direction is clear.
	    int arrowDir = detectArrowDirection(vp, stroke, arrowTarget);
	    if (arrowDir != 0) {
		logDebug("Arrow");
		createArrowSegment(arrowTarget, arrowDir);
		clearSelection();
		return;
	    }

	}

	// In a settled state, short marks go to recognizeFromStroke; a true result either just stores
	// a first mark or, once mode has become STATE_PARALLEL or STATE_CIRCLE, builds the parallel or
	// orthogonal line at once, and either way the stroke is consumed.
	if (mode != STATE_PARALLEL && mode != STATE_CIRCLE
		&& recognizeFromStroke(stroke, vp)) {
	    clearSelection();
	    LOG.debug("** Modiftype " + mode);
	    if (mode == STATE_PARALLEL) {
		if (constructFromLines(new Parallel(), candidateA,
			candidateB)) {
		    logDebug("Parallel");
		    hasExtraStep = true;
		    clearTempElements();
		    clearSelection();
		}
	    }
	    if (mode == STATE_CIRCLE) {
		if (candidateA != null
			&& candidateB != null
			&& constructFromLines(new Orthogonal(), candidateA,
				candidateB)) {
		    logDebug("Orthogonal");
		    hasExtraStep = true;
		    clearTempElements();
		    clearSelection();
		    return;
		}
	    }
	    return;
	}
	// From here the stroke builds a new element, so the previous line stops being a target for
	// later marks.
	lastLine = null;

	PGElement ff;

	/* recognize a point */

	if (!hasSnapTarget() && (ff = recognizePoint(stroke, vp, startPoint)) != null) {
	    // A small mark away from any line target has become a point.
	    logDebug("Point");
	    if (!shapeName.equals("Slash") && shapeName.equals("BackSlash")) {
	    }
	    clearTempElements();
	    clearSelection();
	    return;
	}

	/* recognize a circle */

	if (fitsCircle(stroke)) {
	    // A closed loop becomes a circle: the ink is closed with the origin point and the kernel
	    // helper is placed at the stroke's start pixel; if exactly three lines are found there, no
	    // circle is built.
	    logDebug("Circle");
	    stroke.addPoint(new Point2(0, 0));
	    dispatcher.deleteElement(scribbleElement);
	    dispatcher.geometry.clearSelection();
	    vp.resetAndDrawElement(dispatcher.kernelHelper, startPoint.x, startPoint.y);
	    dispatcher.kernelHelper.add(scribbleElement);
	    stroke.closed = true;

	    if (dispatcher.kernelHelper.getLineCount() == 3) {
		clearSelection();
		return;
	    }

	    // The center is the single tapped element, or a new point at the fitted center with jitter
	    // ink.
	    PGElement cand1;
	    if (obj != null)
		cand1 = obj;
	    else
		cand1 = createPointAt(vp, centerPoint.x, centerPoint.y,
			createJitterStroke());

	    dispatcher.geometry.clearSelection();

	    vp.resetAndDrawElement(dispatcher.kernelHelper, startPoint.x, startPoint.y);
	    dispatcher.kernelHelper.add(scribbleElement);

	    PGElement pp = null;

	    // No line at the start gives a circle of the fitted radius; exactly one gives a circle
	    // through it, and the radius becomes the distance from the center to its normalized
	    // coordinates. Any other count builds nothing.
	    if (dispatcher.kernelHelper.getLineCount() == 0)
		pp = createCircleByRadius(new PGElement[] { cand1 }, vp,
			circleRadius, stroke);
	    if (dispatcher.kernelHelper.getLineCount() == 1) {
		pp = applyConstruction(
			new CircleMP(),
			new PGElement[] {
				cand1,
				dispatcher.kernelHelper.getLine(0) },
			stroke);

		centerVec.set(((PGFlat) cand1).coords.normalizeThird());

		offsetVec.set(dispatcher.kernelHelper.getLine(0).coords)
			.normalizeThird().subtract(centerVec);
		circleRadius = Math.sqrt(offsetVec.x * offsetVec.x
			+ offsetVec.y * offsetVec.y);
	    }

	    if (pp == null) {
		de.telnetec.Application.scheduler.update(dispatcher);
		clearSelection();
		return;
	    }

	    pp.style.setPointSize(15);

	    // The circle ink gets its center relative to the press position held in tmpVec.
	    centerVec.set(((PGFlat) cand1).coords.normalizeThird());
	    centerX = centerVec.x;
	    centerY = centerVec.y;
	    tmpVec.normalizeThird();

	    stroke.setCircle(centerX - tmpVec.x, centerY - tmpVec.y,
		    circleRadius);
	    de.telnetec.Application.scheduler.update(dispatcher);
	    clearSelection();
	    return;
	}

	boolean forceLine = true;

	// Both ends on points: join them; a stroke whose projection turned back is tagged wiggle.
	if (forceLine && (startHit != null && endHit != null)) {

	    logDebug("(Forced) Line");
	    lastLine = connectEndpoints(stroke, vp, midPoint, startHit, endHit);

	    if (!isSmooth) {
		lastLine.tags.addElement("wiggle");
		lastLine.wiggle = true;
	    }

	    clearTempElements();

	    stroke.startElement = (PGFlat) startHit;
	    stroke.endElement = (PGFlat) endHit;

	    clearSelection();

	    return;
	}

	// Otherwise cut the stroke into start hook, middle run and end hook.
	splitStrokeCorners(stroke);

	// A straight middle with both hooks small enough to become points gives a line through those
	// points; if either hook is too large, the ink is discarded.
	if (isStraightStroke(middleStroke)) {

	    logDebug("Perhaps Line");

	    PGElement startPoint = null, endPoint = null;
	    startPoint = recognizePoint(rightStroke, vp, rightPoint);
	    endPoint = recognizePoint(leftStroke, vp, leftPoint);
	    if (!(startPoint != null && endPoint != null)) {
		dispatcher.deleteElement(scribbleElement);
		de.telnetec.Application.scheduler.update(dispatcher);

		return;
	    }

	    logDebug("Line");

	    lastLine = recognizeJoinedLine(middleStroke, vp, midPoint,
		    startPoint, endPoint);

	    clearTempElements();

	    /* note start and end point for later use */

	    middleStroke.startElement = (PGFlat) startPoint;
	    middleStroke.endElement = (PGFlat) endPoint;

	    clearSelection();

	    // Fresh strokes for the next split, since the old ones now serve as ink of the new
	    // elements.
	    rightStroke = new Stroke();
	    leftStroke = new Stroke();
	    middleStroke = new Stroke();

	    return;
	}

	// Nothing matched, so the ink is dropped.
	logDebug("nothing recognized");

	dispatcher.deleteElement(scribbleElement);

	de.telnetec.Application.scheduler.update(dispatcher);

    }

    /**
     * Removes the algorithm of an element built by an Algorithm2, then prunes, compacts and
     * invalidates the geometry and refreshes the views; other elements are left alone. The result
     * is true in both cases.
     */
    public boolean deleteElement(Object elem) {

	PGElement elem2 = (PGElement) elem;

	if (elem2.algorithm instanceof Algorithm2) {
	    dispatcher.geometry.removeAlgorithm((Algorithm2) elem2.algorithm);
	    dispatcher.portList.refresh();
	    dispatcher.geometry.pruneEmpty();
	    dispatcher.geometry.compact();
	    dispatcher.geometry.invalidate();
	    dispatcher.portList.refresh();
	    de.telnetec.Application.scheduler.update(dispatcher);

	}
	return true;
    }

    /**
     * Drops the element's cached algorithm results, schedules a redraw and returns true.
     */
    public boolean refreshElement(Object elem) {
	((PGElement) elem).algorithm.clearCache();
	de.telnetec.Application.scheduler.update(dispatcher);

	return true;
    }

    /**
     * Shape codes index the 11-slot count arrays; classifyStroke never returns code 10, since its
     * default is SHAPE_DOT.
     */
    public static int SHAPE_HORIZ_LINE = 0;

    public static int SHAPE_VERT_LINE = 1;

    public static int SHAPE_SLASH = 2;

    public static int SHAPE_BACKSLASH = 3;

    public static int SHAPE_SMALLER = 4;

    public static int SHAPE_LARGER = 5;

    public static int SHAPE_CAP = 6;

    public static int SHAPE_CUP = 7;

    public static int SHAPE_DOT = 8;

    public static int SHAPE_CIRCLE = 9;

    public static int SHAPE_UNKNOWN = 10;

    /**
     * Display names in code order.
     */
    public String shapeNames[] = { "Horiz Line", "Vert Line", "Slash",
	    "Backslash", "Smaller", "Larger", "Cap", "Cup", "Dot", "Circle",
	    "Un known" };

    /* alternating entries: shape name, then its count of basic strokes */
    public Vector shapeTable = new Vector();

    /* one character per basic stroke kind, in the order of the SHAPE_ codes */
    String shapeChars = "-|()<>^v*o";

    /**
     * Name found by recognizeShapeName for the current stroke.
     */
    String shapeName;

    /**
     * Counts each character at its position in shapeChars; every character must occur there,
     * because indexOf gives -1 otherwise and the array access throws.
     */
    private int[] countShapeChars(String str) {

	int[] grid = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	for (int i = 0; i < str.length(); i++)
	    grid[shapeChars.indexOf(str.charAt(i))]++;

	return grid;
    }

    /**
     * Fills shapeTable with name and count pairs; because counts ignore order, "()" and ")(" match
     * the same strokes. BackSlash is one part of code 2, and Frowny is two dot parts, one circle
     * part and one cap part.
     */
    private void initShapeTable() {

	shapeTable.addElement("BackSlash");
	shapeTable.addElement(countShapeChars("("));
	shapeTable.addElement("Slash");
	shapeTable.addElement(countShapeChars(")"));

	shapeTable.addElement("Horiz");
	shapeTable.addElement(countShapeChars("-"));
	shapeTable.addElement("Vert");
	shapeTable.addElement(countShapeChars("|"));

	shapeTable.addElement("Vee");
	shapeTable.addElement(countShapeChars("v"));
	shapeTable.addElement("Wedge");
	shapeTable.addElement(countShapeChars("^"));
	shapeTable.addElement("Circ");
	shapeTable.addElement(countShapeChars("o"));
	shapeTable.addElement("Full");
	shapeTable.addElement(countShapeChars("*"));

	shapeTable.addElement("Larger");
	shapeTable.addElement(countShapeChars(">"));
	shapeTable.addElement("Smaller");
	shapeTable.addElement(countShapeChars("<"));

	shapeTable.addElement("Frowny");
	shapeTable.addElement(countShapeChars("**o^"));
	shapeTable.addElement("Smily");
	shapeTable.addElement(countShapeChars("**ov"));
	shapeTable.addElement("X");
	shapeTable.addElement(countShapeChars("()"));
	shapeTable.addElement("Y");
	shapeTable.addElement(countShapeChars("|v"));

	shapeTable.addElement("Twinckle");
	shapeTable.addElement(countShapeChars("*-ov"));

	shapeTable.addElement("Terribly Angry");
	shapeTable.addElement(countShapeChars("**o^()"));
	shapeTable.addElement("Zynic");
	shapeTable.addElement(countShapeChars("**ov()"));
    }

    /**
     * Element-wise equality over the length of a; both arrays here have 11 slots.
     */
    private boolean sameCounts(int[] a, int[] b) {
	for (int i = 0; i < a.length; i++) {
	    if (a[i] != b[i])
		return false;
	}
	return true;
    }

    /**
     * Scans the name and count pairs in table order and returns the first name whose counts equal
     * grid exactly, or an empty string.
     */
    private String matchShape(int[] grid) {
	for (int i = 0; i < shapeTable.size(); i += 2) {
	    if (sameCounts((int[]) shapeTable.elementAt(i + 1), grid)) {
		return (String) shapeTable.elementAt(i);
	    }
	}
	return "";
    }

    /**
     * Classifies one stroke part by its bounding box and a three by three grid laid over it.
     */
    private int classifyStroke(Vector stroke) {

	double maxX, minX, maxY, minY;
	double xStart, xEnd, yStart, yEnd;

	boolean n1, n2, n3, n4, n5, n6, n7, n8, n9;

	/* pass 1 - bounding box */

	minX = 1000;
	// Seeds of plus or minus 1000 let any point inside that range set the box.
	minY = 1000;
	maxX = -1000;
	maxY = -1000;

	for (int i = 0; i < stroke.size(); i++) {
	    Point2 p = (Point2) stroke.elementAt(i);
	    if (p.getX() > maxX)
		maxX = p.getX();
	    if (p.getY() > maxY)
		maxY = p.getY();
	    if (p.getX() < minX)
		minX = p.getX();
	    if (p.getY() < minY)
		minY = p.getY();
	}

	// Grid lines at one and two thirds of the box in each axis.
	xStart = minX * 0.666 + maxX * 0.333;
	yStart = minY * 0.666 + maxY * 0.333;

	xEnd = minX * 0.333 + maxX * 0.666;
	yEnd = minY * 0.333 + maxY * 0.666;

	/* pass 2 - mark which cells of a 3x3 grid the stroke passes */

	n1 = n2 = n3 = n4 = n5 = n6 = n7 = n8 = n9 = false;

	// Samples each segment between consecutive points at t = 0, 0.1 and so on, marking every cell
	// the sample lies in; cells share their borders, so a border sample marks more than one cell.
	// A part with a single point has no segment and stays at SHAPE_DOT.
	for (int i = 0; i < stroke.size() - 1; i++) {
	    Point2 p = (Point2) stroke.elementAt(i);
	    Point2 q = (Point2) stroke.elementAt(i + 1);

	    for (double t = 0; t <= 1.0; t += 0.1)

	    {
		double px = t * p.getX() + (1 - t) * q.getX();
		double py = t * p.getY() + (1 - t) * q.getY();

		// n1 to n3 form the row of smallest y and n7 to n9 the row of largest y, each ordered by
		// increasing x.
		if (minX <= px && px <= xStart && minY <= py && py <= yStart)
		    n1 = true;
		if (xStart <= px && px <= xEnd && minY <= py && py <= yStart)
		    n2 = true;
		if (xEnd <= px && px <= maxX && minY <= py && py <= yStart)
		    n3 = true;

		if (minX <= px && px <= xStart && yStart <= py && py <= yEnd)
		    n4 = true;
		if (xStart <= px && px <= xEnd && yStart <= py && py <= yEnd)
		    n5 = true;
		if (xEnd <= px && px <= maxX && yStart <= py && py <= yEnd)
		    n6 = true;

		if (minX <= px && px <= xStart && yEnd <= py && py <= maxY)
		    n7 = true;
		if (xStart <= px && px <= xEnd && yEnd <= py && py <= maxY)
		    n8 = true;
		if (xEnd <= px && px <= maxX && yEnd <= py && py <= maxY)
		    n9 = true;
	    }

	}

	int type = SHAPE_DOT;

	// A box six times taller than wide is a vertical line and six times wider than tall a
	// horizontal one: 60 wide and 5 high gives 30 < 60, SHAPE_HORIZ_LINE. Then the four
	// edge-middle cells make a circle without the center cell and a dot with it, and the corner
	// and edge patterns pick the remaining codes.
	if ((maxX - minX) * 6 < (maxY - minY))
	    type = SHAPE_VERT_LINE;
	else if ((maxY - minY) * 6 < (maxX - minX))
	    type = SHAPE_HORIZ_LINE;

	else if (n2 == true && n8 == true && n4 == true && n6 == true
		&& n5 == false)
	    type = SHAPE_CIRCLE;
	else if (n2 == true && n8 == true && n4 == true && n6 == true
		&& n5 == true)
	    type = SHAPE_DOT;
	else if (n1 == true && n9 == true && n7 == false && n3 == false)
	    type = SHAPE_SLASH;
	else if (n1 == false && n9 == false && n7 == true && n3 == true)
	    type = SHAPE_BACKSLASH;
	else if (n1 == true && n7 == true && n6 == true && n4 == false)
	    type = SHAPE_LARGER;
	else if (n3 == true && n9 == true && n4 == true && n6 == false)
	    type = SHAPE_SMALLER;
	else if (n1 == true && n3 == true && n8 == true && n2 == false)
	    type = SHAPE_CUP;
	else if (n7 == true && n9 == true && n2 == true && n8 == false)
	    type = SHAPE_CAP;

	return type;
    }

    /**
     * Counts the codes of all parts of the stroke and looks the counts up in shapeTable.
     */
    private String recognizeShapeName(Stroke stroke) {

	int type;
	int types[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	for (int k = 0; k < stroke.parts.size(); k++) {
	    Vector stroke2 = (Vector) stroke.parts.elementAt(k);

	    type = classifyStroke(stroke2);
	    types[type]++;
	}

	return matchShape(types);
    }
}
