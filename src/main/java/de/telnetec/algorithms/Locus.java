/*
 * Sweeps a driving element, the mover, along a one-parameter path and reports where a dependent
 * element, result or endPoint, goes at each step, so a locus can be traced. updateParameters
 * derives the path current = a·sin(angle) + c·cos(angle) + origin, with angle = startAngle +
 * turns·π. A run opens with computeStart or computeEnd, which put the construction in locusMode
 * and place the mover at turns 0. It proceeds with stepOnce or stepTo, stepCheck or advance, and
 * closes with finishRun, which undoes the setup in reverse. Steps are clipped to land on whole
 * turns, where closure is tested, and are retraced where the traced element becomes undefined.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

@Load
public class Locus extends AbstractAlgorithm implements Definable {
    /**
     * Selects the path formula used by updateParameters; setOutputs chooses it from the types of
     * the selected elements.
     */
    public int kind = KIND_FREE;

    public static final int KIND_FREE = 0;
    public static final int KIND_LINE = 1;
    public static final int KIND_CONIC = 2;

    /**
     * direction only ever holds +1 (STEP_FORWARD) or its negation after a bounce. STEP_FIXED is
     * both the assignment group enabled during a run and the code returned on closure. STEP_ALL is
     * both the group that group 0 is moved to and stepTo's give-up code.
     */
    public static final int STEP_FORWARD = 1;
    public static final int STEP_BACKWARD = 2;
    public static final int STEP_FIXED = 3;
    public static final int STEP_ALL = 4;

    /**
     * Element moved along the path through its Movable algorithm; it is outputs[0].
     */
    public PGFlat mover;
    /**
     * result cast to PGFlat; it stays null when result is not flat, and then broken is set and
     * only computeStart and stepCheck, which read result, apply.
     */
    public PGFlat endPoint;
    public PGElement result;
    public PGConic conic;
    public PGFlat lineRef;
    /**
     * Length of the last step after clipping. It is positive for a positive turn in either
     * direction, because diff·direction undoes the sign that diff took from direction. advance
     * does not update it.
     */
    public double stepDelta; /* last change */

    PGLocus locusObject;

    /**
     * Scratch vectors from updateParameters; center and axis become the c and a vectors of the
     * path for KIND_LINE and KIND_CONIC.
     */
    Vec center = new Vec(0,0,0);
    Vec axis = new Vec(0,0,0);
    Vec offset = new Vec(0,0,0);

    /**
     * origin is the path's fixed offset, nonzero only for KIND_FREE. current is the position
     * handed to the locator at each step. startPos holds endPoint's coordinates at turns 0, for
     * the closure test in stepOnce.
     */
    Vec origin = new Vec(0,0,0);
    Vec current = new Vec(0,0,0);
    Vec startPos = new Vec(0,0,0);

    ComplexMatrix3 transform = new ComplexMatrix3();

    double radius;
    /**
     * The a and c vectors of the path, written by updateParameters.
     */
    public double ax, ay, az;
    public double cx, cy, cz;

    public double dx, dy, dz;
    public double ex, ey, ez;
    /**
     * angle = startAngle + turns·π, so each whole turn adds π to the angle; turns is the sweep
     * parameter and is 0 at the start of a run.
     */
    public double startAngle;
    public double angle;
    public double turns;
    /**
     * +1 or -1; it multiplies every step and flips each time the traced element is undefined after
     * a move.
     */
    int direction;
    /**
     * The mover's algorithm, cached when a run opens and used to place the mover at current.
     */
    Movable locator;

    public boolean closed;
    boolean reversed;
    /**
     * Set by setOutputs when result is not a PGFlat.
     */
    public boolean broken;

    double pi = Math.PI;

    public PGLocus getBase() {
        return locusObject;
    }

    @Override
    public boolean isLocusAlgorithm() {
        return true;
    }

    /**
     * Copies of result taken by saveState, one per element type; mode says which copy is valid for
     * matchesState.
     */
    PGArrowSegment savedLine = new PGArrowSegment(null);
    PGFlat savedPoint = new PGFlat(null);
    PGConic savedConic = new PGConic(null);
    PGPolygon savedPoints = new PGPolygon(null);

    public static int MODE_NONE   = 0;
    public static int MODE_CONIC  = 1;
    public static int MODE_POINT  = 2;
    public static int MODE_POINTS = 3;
    public static int MODE_LINE   = 4;

    /**
     * Stays MODE_NONE until saveState first runs, so matchesState reports no match before then.
     */
    int mode = MODE_NONE;

    /**
     * Copies elem's geometry into the saved element of its type and records its mode. Arrow
     * segments are tested first and also keep their start and end. For other types the checks are
     * separate ifs, so if elem matched more than one, the mode of the last matching check wins.
     */
    protected void saveState(PGElement elem) {
        if (elem instanceof PGArrowSegment) {
            savedLine.coords.set(((PGFlat)elem).coords);
            savedLine.start = new Vec(0.0, 0.0, 0.0);
            savedLine.end = new Vec(0.0, 0.0, 0.0);
            savedLine.start.set(((PGArrowSegment)elem).start);
            savedLine.end.set(((PGArrowSegment)elem).end);
            mode = MODE_LINE;
        }
        else {
            if (elem instanceof PGFlat) {
                savedPoint.coords.set(((PGFlat)elem).coords);
                mode = MODE_POINT;
            }
            if (elem instanceof PGConic) {
                savedConic.matrix.set(((PGConic)elem).matrix);
                mode = MODE_CONIC;
            }
            if (elem instanceof PGPolygon) {
                Vector points = ((PGPolygon)elem).points;
                // Polygon points are deep-copied on the first save; later saves overwrite the
                // saved points by index, so the polygon must not have more points than it had at
                // the first save.
                if (savedPoints.points.isEmpty()) {
                    Enumeration e = points.elements();
                    while (e.hasMoreElements()) {
                        PGPoint p = (PGPoint) e.nextElement();
                        PGPoint npoint = new PGPoint(null);
                        npoint.coords.set(p.coords);
                        savedPoints.points.addElement(npoint);
                    }
                }
                else {
                    int i = 0;
                    Enumeration e = points.elements();
                    while (e.hasMoreElements()) {
                        PGPoint p = (PGPoint) e.nextElement();
                        PGPoint sp = savedPoints.points.elementAt(i);
                        sp.coords.set(p.coords);
                        i++;
                    }
                }
                mode = MODE_POINTS;
            }
        }
    }

    /**
     * Tells whether elem is back in the state saveState recorded. Lines and points compare each
     * vector with a 1e-6 tolerance, conics use commutesWith and polygons use isSamePolygon. elem
     * is cast by mode, so it must have the type last saved.
     */
    protected boolean matchesState(PGElement elem) {
        if (mode == MODE_LINE) {
            return savedLine.coords.minimalDistance(((PGFlat)elem).coords) < 1e-06 &&
                savedLine.start.minimalDistance(((PGArrowSegment)elem).start)  < 1e-06 &&
                savedLine.end.minimalDistance(((PGArrowSegment)elem).end)                  < 1e-06;
        }
        else if (mode == MODE_POINT) {
            return savedPoint.coords.minimalDistance(((PGFlat)elem).coords) < 1e-06;
        }
        else if (mode == MODE_CONIC) {
            return savedConic.matrix.commutesWith(((PGConic)elem).matrix);
        }
        else if (mode == MODE_POINTS) {
            return savedPoints.isSamePolygon(elem);
        } else {
            return false;
        }
    }

    /**
     * Opens a run that tracks result of any type: puts the mover at turns 0 and records result for
     * stepCheck's closure test. Returns 1 if result is undefined there, else 0.
     */
    public int computeStart() {
        locator = (Movable) mover.algorithm;
        Dispatcher dispatcher = mover.dispatcher;

        // For the run, assignment group STEP_FIXED is enabled and group 0 is moved to STEP_ALL;
        // finishRun reverses both steps.
        dispatcher.geometry.assignments.enable(STEP_FIXED);
        
        dispatcher.geometry.assignments.move(0, STEP_ALL);

        // With locusMode set, updateParameters does nothing, so the path stays fixed while the
        // mover is swept; autoUpdate stays false until finishRun.
        dispatcher.geometry.locusMode = true;
        dispatcher.geometry.autoUpdate = false;

        direction = STEP_FORWARD;

        angle = startAngle;
        turns = 0;
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        // At turns 0 the angle is startAngle; for KIND_FREE this puts current on the mover's own
        // position, as worked out in updateParameters.
        current.setReal(ax*sina + cx * cosa + origin.x,
                        ay*sina + cy * cosa + origin.y,
                        az*sina + cz * cosa + origin.z);
        locator.moveTo(mover, current);

        // changeRoot(locator) is called after every move, before the traced element is read.
        dispatcher.geometry.changeRoot(locator);

        saveState(result);

        if (!result.isDefined()) {
            return 1;
        }
        return 0;
    }


    /**
     * Same setup as computeStart, but tracks endPoint: its coordinates at turns 0 go to startPos
     * for stepOnce's closure test and to start for the caller. Returns 1 if endPoint is undefined
     * there.
     */
    public int computeEnd(Vec start) {
        locator = (Movable) mover.algorithm;
        Construction geometry = mover.dispatcher.geometry;

        geometry.assignments.enable(STEP_FIXED);
        
        geometry.assignments.move(0, STEP_ALL);

        geometry.locusMode = true;
        geometry.autoUpdate = false;

        direction = STEP_FORWARD;

        angle = startAngle;
        turns = 0;
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        current.setReal(ax*sina + cx * cosa + origin.x,
                        ay*sina + cy * cosa + origin.y,
                        az*sina + cz * cosa + origin.z);
        locator.moveTo(mover, current);

        geometry.changeRoot(locator);

        startPos.set(endPoint.coords);

        start.set(endPoint.coords);

        if (!endPoint.isDefined()) {
            return 1;
        }
        return 0;
    }

    /**
     * Undoes the run setup in reverse order, then runs updateFlags on the dependents registered
     * for the mover's algorithm before autoUpdate is switched back on; it always returns 0.
     */
    public int finishRun() {
        Dispatcher dispatcher = mover.dispatcher;

        dispatcher.geometry.assignments.move(STEP_ALL, 0);
        
        dispatcher.geometry.assignments.disable(STEP_FIXED);

        dispatcher.geometry.locusMode = false;

        ArrayList roots = dispatcher.geometry.dependencies.get(mover.algorithm);
        dispatcher.geometry.updateFlags(roots);

        dispatcher.geometry.autoUpdate = true;

        return 0;
    }

    /**
     * Ends a sweep that computeStart or computeEnd began: the mover goes back to turns 0, where it
     * stood, and the run is finished.
     */
    @Override
    public void recalculate() {
        turns = 0;
        // A zero step at turns 0 puts the mover back at startAngle without clipping or retracing;
        // current then holds endPoint's coordinates.
        advance(0, current);
        // a drafting sweep has its points: the refresh that ends the run must not sweep again
        if (mover.dispatcher.geometry.draftingMode) {
            ((PGLocus) inputs[0]).needsDraftingUpdate = false;
        }
        finishRun();
    }

    /**
     * Repeats stepOnce with the same turn while the result vector's state is nonzero. After the
     * first call at most ten more are made; if the state is still nonzero, it gives up with
     * STEP_ALL. Otherwise it returns stepOnce's code.
     */
    public int stepTo(double turn, Vec resulting) {
        int stop = 0;

        int result = stepOnce(turn, resulting);
        while (resulting.state != 0) {
            if (++stop > 10) {
                return STEP_ALL;
            }
            result = stepOnce(turn, resulting);
        }
        return result;
    }

    /**
     * Moves the mover by turn, in units of π of angle, in the current direction, retracing where
     * endPoint is undefined, and writes endPoint's coordinates into resulting. Returns STEP_FIXED
     * when a forward step lands on a whole turn with endPoint within 1e-6 of startPos, that is,
     * when the locus has closed; otherwise 0.
     */
    public int stepOnce (double turn, Vec resulting) {
        double diff = turn * direction;

        // Clips a forward step so it stops exactly on the next whole turn. Example: turns 0.98 and
        // turn 0.05 give ceil 1 < ceil 1.03 = 2, so diff becomes 0.02 and turns lands on 1.0. From
        // a whole turn nothing is clipped: 1.0 + 0.05 = 1.05.
        if (direction == STEP_FORWARD &&
            Math.ceil(turns) != turns && Math.ceil(turns) < Math.ceil(turns + diff)) {
            diff = Math.ceil(turns) - turns;
        }

        // Mirror case for a reversed sweep, stopping on the next lower whole turn: turns 1.02 with
        // diff -0.05 becomes a step of -0.02.
        if (direction == -1 &&
            Math.floor(turns) != turns && Math.floor(turns) > Math.floor(turns + diff)) {
            diff = Math.floor(turns) - turns;
        }

        stepDelta = diff * direction;

        turns += diff;

        angle = startAngle + turns * Math.PI;
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        current.setReal(ax*sina + cx * cosa + origin.x,
                        ay*sina + cy * cosa + origin.y,
                        az*sina + cz * cosa + origin.z);

        locator.moveTo(mover, current);
        mover.dispatcher.geometry.changeRoot(locator);
        // With followTracer set, assignment groups STEP_FIXED and 2 are run after each move.
        if (((PGLocus)inputs[0]).followTracer) {
            mover.dispatcher.runAssignments(STEP_FIXED);
            mover.dispatcher.runAssignments(2);
        }

        // While endPoint is undefined, direction flips and the step is retraced, so the sweep
        // turns back at the edge of the defined range; the flipped direction persists for later
        // steps.
        while (!endPoint.isDefined()) {
            direction *= -1;
            diff *= -1;
            turns += diff;

            angle = startAngle + turns * Math.PI;
            cosa = Math.cos(angle);
            sina = Math.sin(angle);
            current.setReal(ax*sina + cx * cosa + origin.x,
                            ay*sina + cy * cosa + origin.y,
                            az*sina + cz * cosa + origin.z);

            locator.moveTo(mover, current);
            mover.dispatcher.geometry.changeRoot(locator);
            if (((PGLocus)inputs[0]).followTracer) {
                mover.dispatcher.runAssignments(STEP_FIXED);
                mover.dispatcher.runAssignments(2);
            }
        }
        resulting.set(endPoint.coords);
        // Closure is tested only on whole turns and only while moving forward, which is why the
        // clipping above makes steps land on them.
        if (turns == Math.ceil(turns) && direction == STEP_FORWARD &&
            resulting.minimalDistance(startPos) < 1e-06) {
            return STEP_FIXED;
        }
        return 0;
    }

    /**
     * Same step as stepOnce, but retracing and the closure test use result of any type, compared
     * through matchesState with the state computeStart saved. It writes no coordinates and takes
     * the dispatcher from locusObject.
     */
    public int stepCheck (double turn) {
        Dispatcher dispatcher = locusObject.dispatcher;
        double diff = turn * direction;

        if (direction == STEP_FORWARD &&
            Math.ceil(turns) != turns && Math.ceil(turns) < Math.ceil(turns + diff)) {
            diff = Math.ceil(turns) - turns;
        }

        if (direction == -1 &&
            Math.floor(turns) != turns && Math.floor(turns) > Math.floor(turns + diff)) {
            diff = Math.floor(turns) - turns;
        }

        stepDelta = diff * direction;

        turns += diff;

        angle = startAngle + turns * Math.PI;
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        current.setReal(ax*sina + cx * cosa + origin.x,
                        ay*sina + cy * cosa + origin.y,
                        az*sina + cz * cosa + origin.z);

        locator.moveTo(mover, current);
        dispatcher.geometry.changeRoot(locator);

        if (((PGLocus)inputs[0]).followTracer) {
            dispatcher.runAssignments(STEP_FIXED);
            dispatcher.runAssignments(2);
        }

        while (!result.isDefined()) {
            direction *= -1;
            diff *= -1;
            turns += diff;

            angle = startAngle + turns * Math.PI;
            cosa = Math.cos(angle);
            sina = Math.sin(angle);
            current.setReal(ax*sina + cx * cosa + origin.x,
                            ay*sina + cy * cosa + origin.y,
                            az*sina + cz * cosa + origin.z);

            locator.moveTo(mover, current);
            dispatcher.geometry.changeRoot(locator);
            if (((PGLocus)inputs[0]).followTracer) {
                dispatcher.runAssignments(STEP_FIXED);
                dispatcher.runAssignments(2);
            }
        }

        if (turns == Math.ceil(turns) && direction == STEP_FORWARD &&
            matchesState(result)) {
            return STEP_FIXED;
        }
        return 0;
    }

    /**
     * Unclipped step: moves by turn·direction and copies endPoint's coordinates into resulting.
     * There is no retracing, no tracer assignments, no closure test and no stepDelta update;
     * LocusConic and LocusFlat sample with it.
     */
    public int advance (double turn, Vec resulting) {
        double diff = turn * direction;

        turns += diff;

        angle = startAngle + turns * Math.PI;
        double cosa = Math.cos(angle);
        double sina = Math.sin(angle);
        current.setReal(ax*sina + cx * cosa + origin.x,
                        ay*sina + cy * cosa + origin.y,
                        az*sina + cz * cosa + origin.z);

        locator.moveTo(mover, current);
        mover.dispatcher.geometry.changeRoot(locator);
        resulting.set(endPoint.coords);
        return 0;
    }

    /**
     * Flags the locus element for a drafting refresh and rebuilds the path.
     */
    @Override
    public void updateState() {
        ((PGLocus)inputs[0]).needsDraftingUpdate = true;
        updateParameters();
    }

    /**
     * Derives origin, a, c and startAngle from the current mover and reference. It does nothing
     * during a run (locusMode), so the path stays fixed while the mover is moved along it.
     */
    public void updateParameters() {
        if (!mover.dispatcher.geometry.locusMode) {
            switch (kind) {
            case KIND_FREE:
                // KIND_FREE is a circle of radius |origin − mover| in x–y around origin, the point
                // conic.pointOn writes; both points go through normalizeThird. startAngle = π +
                // atan2(dx, dy) starts the circle at the mover. Example: origin (0,0) and mover
                // (3,4) give r 5 and θ = atan2(-3,-4) with sin θ −0.6 and cos θ −0.8. Then
                // sin(π+θ) is 0.6, cos(π+θ) is 0.8, and current = (5·0.6, 5·0.8) = (3,4).
                conic.pointOn(origin);
                origin.normalizeThird();
                center.set(mover.coords);
                center.normalizeThird();
                radius = Math.sqrt((origin.x-center.x)*(origin.x-center.x) +
                                   (origin.y-center.y)*(origin.y-center.y));

                ax = radius; ay = 0; az = 0;
                cx = 0; cy = radius; cz = 0;
                startAngle = pi + Math.atan2(origin.x-center.x,
                                             origin.y-center.y);
                break;
            case KIND_LINE:
                // KIND_LINE takes line l = origin and mover point p on l, both scaled to unit
                // length. axis = l × p also lies on l and is orthogonal to p, so current =
                // axis·sin + p·cos runs along l: p at angle 0, axis at π/2 and −p, the same
                // projective point, at π. One whole turn covers the line, and origin is zeroed so
                // no offset is added.
                origin.set(lineRef.coords);
                origin.normalizeMax();
                origin.normalizeLength();
                center.set(mover.coords);
                center.normalizeMax();
                center.normalizeLength();
                axis.setCross(origin, center);
                radius = Math.sqrt((origin.x-center.x)*(origin.x-center.x) +
                                   (origin.y-center.y)*(origin.y-center.y));

                ax = axis.x; ay = axis.y; az = axis.z;
                cx = center.x; cy = center.y; cz = center.z;
                origin.setReal(0,0,0);
                startAngle = 0;
                break;
            case KIND_CONIC:
                // KIND_CONIC, where the mover is a line: center = mover × Vec.UNIT_Z scaled to
                // unit length, and axis is center's x–y part turned a quarter turn with z set to
                // 0. With no offset the path starts at center at angle 0 and reaches −center after
                // one whole turn.
                center.setCross(mover.coords, Vec.UNIT_Z);
                center.normalizeLength();

                axis.setReal(-center.y, center.x, 0);

                ax = axis.x; ay = axis.y; az = axis.z;
                cx = center.x; cy = center.y; cz = center.z;
                startAngle = 0;

                origin.setReal(0,0,0);
                break;
            }
        }
    }

    /**
     * Wires the selection: outputs[0] is the mover, outputs[1] the reference and outputs[2] the
     * traced result. A line mover gives KIND_CONIC with lineRef, a conic reference gives
     * KIND_FREE, and anything else gives KIND_LINE.
     */
    @Override
    public void setOutputs(PGElement[] elements) {
        super.setOutputs(elements);
        this.mover = (PGFlat)this.outputs[0];
        if (outputs[0] instanceof PGLine) {
            kind = KIND_CONIC;
            lineRef = (PGFlat)outputs[1];
        }
        else if (outputs[1] instanceof PGConic) {
            kind = KIND_FREE;
            this.conic = (PGConic)outputs[1];
        }
        else {
            kind = KIND_LINE;
            lineRef = (PGFlat)outputs[1];
        }
        result = outputs[2];

        if (!(result instanceof PGFlat)) {
            broken = true;
        }
        else {
            this.endPoint = (PGFlat)outputs[2];
        }
    }

    /**
     * Accepts two points plus exactly one conic or one line, where the first point is incident
     * with it and the second point's algorithm is not Movable.
     */
    @Override
    public boolean isApplicable(ElementCollection sel) {
        return ((sel.pointCount() == 2) && (sel.conicCount()==1) && (sel.lineCount()==0) &&
                sel.point(0).incidences.contains(sel.conic(0)) && 
                !(sel.point(1).algorithm instanceof Movable))
            || ((sel.pointCount() == 2) && (sel.conicCount()==0) && (sel.lineCount()==1) &&
                sel.point(0).incidences.contains(sel.line(0)) && 
                !(sel.point(1).algorithm instanceof Movable));
    }

    /**
     * Orders the selection for setOutputs. With a conic, point 0 moves on it and point 1 is
     * traced. With a line, reversedOrder from matchType decides: either point 0 is the mover on
     * the line, or the line itself becomes the mover with point 0 as reference.
     */
    @Override
    public void applyTo(ElementCollection sel) {

        if ((sel.pointCount() == 2) && (sel.conicCount()==1) && (sel.lineCount()==0)) {
            setOutputs(new PGElement[] {
                    sel.point(0),
                    sel.conic(0),
                    sel.point(1)});
        }

        if ((sel.pointCount() == 2) && (sel.conicCount()==0) && (sel.lineCount()==1) && reversedOrder) {
            setOutputs(new PGElement[] {
                    sel.point(0),
                    sel.line(0),
                    sel.point(1)});
        }

        if ((sel.pointCount() == 2) && (sel.conicCount()==0) && (sel.lineCount()==1) && !reversedOrder) {
            setOutputs(new PGElement[] {
                    sel.line(0),
                    sel.point(0),
                    sel.point(1)});
        }
    }

    /**
     * Creates the auxiliary PGLocus that stands for this algorithm; tracerMode follows isBaseLine,
     * which is true only if endPoint is already a PGLine.
     */
    @Override
    public PGElement[] createElements(Dispatcher dispatcher) {
        locusObject = new PGLocus (dispatcher);
        inputs = new PGElement[] {locusObject};
        locusObject.algorithm = this;
        locusObject.auxiliary = true;
        locusObject.tracerMode = isBaseLine();

        return inputs;
    }

    /**
     * Remembers across matchType calls whether a point or a line was picked first, for applyTo.
     */
    private boolean reversedOrder = false;

    /**
     * Rates the selection as it grows. It returns 1 when empty, 2 when the single pick is a point
     * (reversedOrder true) and 3 when it is a line (reversedOrder false). It returns 4 when a
     * point lies on the picked conic, only after a point came first, or on the picked line;
     * otherwise 0.
     */
    @Override
    public int matchType(ElementCollection sel) {
        if (sel.pointCount() == 0 && sel.conicCount()==0 && sel.lineCount()==0) {
            return 1;
        }
        if (sel.pointCount() == 1 && sel.conicCount()==0 && sel.lineCount()==0) {
            reversedOrder = true;
            return 2;
        }
        if (sel.pointCount() == 0 && sel.conicCount()==0 && sel.lineCount()==1) {
            reversedOrder = false;
            return 3;
        }
        if ((sel.pointCount() == 1 && sel.conicCount()==1 && sel.lineCount()==0) && reversedOrder &&
            (sel.point(0).incidences.contains(sel.conic(0))))
            return 4;
        if ((sel.pointCount() == 1 && sel.conicCount()==0 && sel.lineCount()==1) &&
            (sel.point(0).incidences.contains(sel.line(0))))
            return 4;
        return 0;
    }

    public boolean isBaseLine() {
        return endPoint instanceof PGLine;
    }
}
