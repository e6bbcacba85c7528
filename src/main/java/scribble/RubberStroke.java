/*
 * Turns a stroke of two segments that turns in one direction and ends near its start into a spring
 * between two masses. matchScore reads the rotation and segmentizer distillers and the gap between
 * the stroke's ends. create picks points at the starts of both segments, gives any point without a
 * behavior a Mass through FreeMassStroke.attachMass, and joins the points with a segment. That
 * segment gets a Spring using the animator's motor and environment.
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

public class RubberStroke extends AbstractAnalyzer {

    private static final Logger log =
	Logger.getLogger("de.telnetec.strokes.physanalyzer.RubberA");

    /**
     * Largest allowed distance between the first and last stroke points: 80 passes, 120 gives 0.
     */
    private static final int maxEndGap =  100;

    @Override
    public int matchScore() {
	Stroke stroke = strokeSource.currentStroke();
	Segments segments = SegmentizerDistiller.getSegments(stroke);

	// Checks run in order; the first one that fails logs its reason and returns 0.
	if (!RotDirDistiller.getRotDir(stroke).isMonotone()) {
	    log.debug("not monotone");
	    return 0;
	}

	if (segments.getSegmentCount() != 2) {
	    log.debug("not 2 segments");
	    return 0;
	}

	if (stroke.getFirst().distanceTo(stroke.getLast()) > (double)maxEndGap) {
	    log.debug("end not near beg");
	    return 0;
	}

	log.debug("acc");
	return 100;
    }

    private Color color = Color.pink.darker();

    @Override
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
	g.setColor(color);
	g.drawOval(x + 3, y + h/2 - 2, w - 6, 4);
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
	PGPoint sPt = pickPoint(picker, kernel, spt.getX(), spt.getY());

	// A point that already has a behavior, such as an existing mass, is kept as it is, so the
	// spring can attach to it.
	if (sPt.getBehavior() == null) {
	    FreeMassStroke.attachMass(kernel, sPt);
	}

	ScribblePoint ept =
	    stroke.getPoint(segments.getStartIndex(1));
	PGPoint ePt = pickPoint(picker, kernel, ept.getX(), ept.getY());

	if (ePt.getBehavior() == null) {
	    FreeMassStroke.attachMass(kernel, ePt);
	}

	PGSegment line = segment(kernel, sPt, ePt);

	Spring spring = new Spring();
	line.setBehavior(spring);
	spring.setKernel(kernel);
	spring.line = line;
	spring.startPoint = sPt;
	spring.endPoint = ePt;
	// The spring gets its motor and environment before it is registered with the animator under 2.
	spring.motor = kernel.animator.getMotor();
	spring.environment = kernel.animator.getEnvironment();
	kernel.animator.add(spring, 2);

	kernel.actionLog.record((ElementGroup) null);
	Application.scheduler.refresh(kernel);

    }


    /**
     * Overlays returned by getStrokes for this analyzer.
     */
    private AnalyzerOverlay[] strokes = {
	new SegmentizerDistiller(),
	new CenterDistiller(),
	new RotDirDistiller()
    };

    @Override
    public AnalyzerOverlay[] getStrokes() {
	return strokes;
    }

    @Override
    public String getName() { return "scribble.rubber"; }
}
