/*
 * Turns a stroke with one segment of enough weight and a small box into a decorated spring between
 * two masses, and draws a zigzag as its icon. create picks points at the start and end of the
 * segment, gives any point without a behavior a Mass through FreeMassStroke.attachMass, and
 * attaches a Spring with the animator's motor and environment, as RubberStroke does. It then sets
 * the spring's type to 1 and marks the line as decorated.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.ElementGroup;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Picker;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class SpringStroke extends AbstractAnalyzer {

    private static final Logger log =
	Logger.getLogger("de.telnetec.strokes.physanalyzer.SpringA");

    /**
     * Minimum weight of the single segment: 3 gives 0, and 4 passes.
     */
    private static final int minZ = 4;

    /**
     * Upper limit for getMaxBoxSize: 51 gives 0, and 50 passes.
     */
    private static final int maxPointDim = 50;

    @Override
    public int matchScore() {
	Segments segments = SegmentizerDistiller.getSegments(strokeSource.currentStroke());

	if (segments.getSegmentCount() != 1) {
	    if (log.isDebugEnabled())
		log.debug("found too many segs: " +
			   segments.getSegmentCount());
	    return 0;
	}

	if (segments.getWeight(0) < minZ) {
	    if (log.isDebugEnabled())
		log.debug("not enough zzs: " +
			   segments.getWeight(0));
	    return 0;
	}

	if (segments.getMaxBoxSize() > maxPointDim) {
	    log.debug("pointdim too high: " +
		       segments.getMaxBoxSize());
	    return 0;
	}
	return 100;
    }

    @Override
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
	g.setColor(Color.black);

	int off = 3;

	// Alternates between my-3 and my+3 in steps of w/6. For w 30, inc is 5 and x0 runs 2, 7, 12,
	// 17, 22 past x, giving 5 lines. Nothing is drawn unless w is above 7, and in that case inc is
	// at least 1.
	int my = y + h/2;
	int inc = w/6;

	int x0 = x + 2;

	while (x0 < x + w - 5) {
	    g.drawLine(x0, my - off, x0+inc, my + off);
	    off *= -1;
	    x0 += inc;
	}
    }

    private Vec dir = new de.telnetec.math.Vec(0.0, 0.0, 0.0);

    @Override
    public void create(Kernel kernel, Picker picker) {

	Stroke stroke = strokeSource.currentStroke();

	// pick curve
	Segments segments = SegmentizerDistiller.getSegments(stroke);

	// compute and pick point
	ScribblePoint spt =
	    stroke.getPoint(segments.getStartIndex(0));
	PGPoint ptA = pickPoint(picker, kernel, spt.getX(), spt.getY());

	if (ptA.getBehavior() == null) {
	    FreeMassStroke.attachMass(kernel, ptA);
	}

	ScribblePoint ept = stroke.getPoint(segments.getEndIndex(0));
	PGPoint ptB = pickPoint(picker, kernel, ept.getX(), ept.getY());

	if (ptB.getBehavior() == null) {
	    FreeMassStroke.attachMass(kernel, ptB);
	}

	PGSegment line = segment(kernel, ptA, ptB);

	Spring spring = new Spring();
	line.setBehavior(spring);
	spring.setKernel(kernel);
	spring.line = line;
	spring.startPoint = ptA;
	spring.endPoint = ptB;
	spring.motor = kernel.animator.getMotor();
	spring.environment = kernel.animator.getEnvironment();
	kernel.animator.add(spring, 2);

	// The type and observer changes come after the spring is registered with the animator.
	spring.type = 1;
	spring.clearObservers();

	line.style.setDecorated(true);

	kernel.actionLog.record((ElementGroup) null);
	Application.scheduler.refresh(kernel);
    }

    /**
     * Static, so one overlay array is shared by all instances, unlike the per-instance arrays in
     * the other analyzers.
     */
    private static final AnalyzerOverlay strokes[] = {
	new SegmentizerDistiller(),
    };

    @Override
    public AnalyzerOverlay[] getStrokes() {
	return strokes;
    }

    @Override
    public String getName() {
	return "scribble.spring";
    }

}
