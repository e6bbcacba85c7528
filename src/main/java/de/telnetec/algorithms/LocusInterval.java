/*
 * Variant of Locus that places the mover by interpolating between intervalStart and intervalEnd
 * with parameter startAngle + turns, instead of moving it along an angle. For KIND_LINE,
 * updateParameters takes these ends from the reference's defining points and startAngle from the
 * mover's PointOnLine ratio. Runs use the same protocol and the same clipping to whole turns.
 * Instead of retracing, a step returns STEP_FIXED when the traced element becomes undefined, or
 * when the ratio on an arrow segment nears either end.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Handle;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Interpolable;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusInterval extends Locus implements Definable {

    /**
     * Segment ends, set in updateParameters for KIND_LINE, and the scratch point interpolated from
     * them at each step.
     */
    private Vec intervalStart = new Vec(0,0,0);
    private Vec intervalEnd = new Vec(0,0,0);
    private Vec intervalPoint = new Vec(0,0,0);

    @Override
    public PGElement[] createElements (Dispatcher dispatcher) {
        // The locus element is a Handle, kept as locusObject, whose dispatcher every run method
        // here uses.
        locusObject = new Handle (dispatcher);
        inputs = new PGElement[] {locusObject};
        inputs[0].algorithm = this;
        inputs[0].auxiliary = true;
        ((PGLocus)inputs[0]).tracerMode = isBaseLine();
        return inputs;
    }

    @Override
    public int computeEnd(Vec start) {
        locator = (Movable) mover.algorithm;

        locusObject.dispatcher.geometry.assignments.enable(STEP_FIXED);
        
        locusObject.dispatcher.geometry.assignments.move(0, STEP_ALL);

        locusObject.dispatcher.geometry.locusMode = true;
        locusObject.dispatcher.geometry.autoUpdate = false;

        direction = STEP_FORWARD;

        angle = startAngle;
        turns = 0;
        // Here angle is the interpolation parameter itself: turns adds to it without a factor of
        // π.
        intervalPoint.interpolate((Interpolable) intervalStart, (Interpolable) intervalEnd, angle);
        current.set(intervalPoint);
        locator.moveTo(mover, current);

        locusObject.dispatcher.geometry.changeRoot(locator);

        startPos.set(endPoint.coords);

        start.set(endPoint.coords);

        if (!endPoint.isDefined()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int stepOnce (double turn, Vec resulting) {
        // Clips to whole turns as Locus.stepOnce does, but leaves stepDelta unchanged; an
        // undefined endPoint ends the step with STEP_FIXED and leaves resulting untouched instead
        // of retracing.
        double diff = turn * direction;

        if (direction == STEP_FORWARD &&
            Math.ceil(turns) != turns && Math.ceil(turns) < Math.ceil(turns + diff)) {
            diff = Math.ceil(turns) - turns;
        }

        if (direction == -1 &&
            Math.floor(turns) != turns && Math.floor(turns) > Math.floor(turns + diff)) {
            diff = Math.floor(turns) - turns;
        }

        turns += diff;

        angle = startAngle + turns;
        intervalPoint.interpolate((Interpolable) intervalStart, (Interpolable) intervalEnd, angle);
        current.set(intervalPoint);
        locator.moveTo(mover, current);
        locusObject.dispatcher.geometry.changeRoot(locator);

        if (((PGLocus)inputs[0]).followTracer) {
            locusObject.dispatcher.runAssignments(STEP_FIXED);
            locusObject.dispatcher.runAssignments(2);
        }

        if (!endPoint.isDefined()) {
            return STEP_FIXED;
        }
        resulting.set(endPoint.coords);
        // On an arrow segment the sweep stops once the mover's ratio is at least 0.9999 or below
        // 0.00001.
        if (lineRef instanceof PGArrowSegment) {
            double e = ((PointOnLine)((PGPoint)mover).algorithm).location.ratio;
            if (e >= 9999.0/10000.0 || e < 1.0/100000.0) return STEP_FIXED;
        }
        if (turns == Math.ceil(turns) && direction == STEP_FORWARD &&
            resulting.minimalDistance(startPos) < 1e-06) {
            return STEP_FIXED;
        }
        
        return 0;
    }

    /**
     * Plain step of Locus.advance along the segment: the mover is interpolated as in stepOnce.
     */
    @Override
    public int advance (double turn, Vec resulting) {
        turns += turn * direction;

        angle = startAngle + turns;
        intervalPoint.interpolate((Interpolable) intervalStart, (Interpolable) intervalEnd, angle);
        current.set(intervalPoint);
        locator.moveTo(mover, current);
        locusObject.dispatcher.geometry.changeRoot(locator);
        resulting.set(endPoint.coords);
        return 0;
    }

    /**
     * Same as Locus.computeStart, with the mover placed by interpolation at parameter startAngle.
     */
    @Override
    public int computeStart() {
        locator = (Movable) mover.algorithm;

        locusObject.dispatcher.geometry.assignments.enable(STEP_FIXED);
        
        locusObject.dispatcher.geometry.assignments.move(0, STEP_ALL);
        
        locusObject.dispatcher.geometry.locusMode = true;
        locusObject.dispatcher.geometry.autoUpdate = false;
        
        direction = STEP_FORWARD;
        
        angle = startAngle;
        turns = 0;
        intervalPoint.interpolate((Interpolable) intervalStart, (Interpolable) intervalEnd, angle);
        current.set(intervalPoint);
        locator.moveTo(mover, current);
        
        locusObject.dispatcher.geometry.changeRoot(locator);
        
        saveState(result);
        
        if (!result.isDefined()) {
            return 1;
        }
        return 0;
    }
    
    
    /**
     * Like stepOnce but checks result of any type: an undefined result stops with STEP_FIXED, and
     * closure on a forward whole turn is matched against the state computeStart saved.
     */
    @Override
    public int stepCheck (double turn) {
        double diff = turn * direction;
        
        if (direction == STEP_FORWARD &&
            Math.ceil(turns) != turns && Math.ceil(turns) < Math.ceil(turns + diff)) {
            diff = Math.ceil(turns) - turns;
        }
        
        if (direction == -1 &&
            Math.floor(turns) != turns && Math.floor(turns) > Math.floor(turns + diff)) {
            diff = Math.floor(turns) - turns;
        }
        
        turns += diff;
        
        angle = startAngle + turns;
        intervalPoint.interpolate((Interpolable) intervalStart, (Interpolable) intervalEnd, angle);
        current.set(intervalPoint);
        
        locator.moveTo(mover, current);
        locusObject.dispatcher.geometry.changeRoot(locator);
        
        if (((PGLocus)inputs[0]).followTracer) {
            locusObject.dispatcher.runAssignments(STEP_FIXED);
            locusObject.dispatcher.runAssignments(2);
        }
        
        // The loop returns on its first pass, so it acts as a plain if.
        while (!result.isDefined()) {
            return STEP_FIXED;
        }
        
        if (lineRef instanceof PGArrowSegment) {
            double e = ((PointOnLine)((PGPoint)mover).algorithm).location.ratio;
            if (e >= 9999.0/10000.0 || e < 1.0/100000.0) return STEP_FIXED;
        }
        if (turns == Math.ceil(turns) && direction == STEP_FORWARD &&
            matchesState(result)) {
            return STEP_FIXED;
        }
        return 0;
    }
    
    
    @Override
    public void updateState() {
        ((PGLocus)inputs[0]).needsDraftingUpdate = true;
        updateParameters();
    }

    @Override
    public void updateParameters() {
        if (!mover.dispatcher.geometry.locusMode) {
            switch (kind) {
            // KIND_FREE and KIND_CONIC repeat the base computations, although the steps here read
            // only startAngle, not the a and c vectors.
            case KIND_FREE:

                conic.pointOn(origin);
                origin.normalizeThird();
                center.set(mover.coords);
                center.normalizeThird();
                radius = Math.sqrt((origin.x-center.x)*(origin.x-center.x) +
                                   (origin.y-center.y)*(origin.y-center.y));
                
                ax = radius; ay = 0; az = 0;
                cx = 0; cy = radius; cz = 0;
                startAngle = pi + Math.atan2(origin.x-center.x, origin.y-center.y);
                break;
            case KIND_LINE:
                // Reads the segment ends from the first two inputs of lineRef's algorithm and the
                // start parameter from the mover's PointOnLine ratio. If a cast fails, the locus
                // is made undrawable instead of the exception propagating.
                try {
                    intervalStart.set(((PGFlat)lineRef.algorithm.getInputs()[0]).coords).normalizeThird();
                    intervalEnd.set(((PGFlat)lineRef.algorithm.getInputs()[1]).coords).normalizeThird();

                    double d = ((PointOnLine)mover.algorithm).location.ratio;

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
                    // startAngle is the ratio d, so turns 0 interpolates at parameter d.
                    startAngle = d;
                   
                    inputs[0].setDrawable(true);
                }
                catch (ClassCastException e) {
                    inputs[0].setDrawable(false);
                }
                break;
            case KIND_CONIC:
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

}
