/*
 * Creates a point mass with a velocity arrow from a stroke with one segment, or re-aims an
 * existing arrow. matchScore checks the segmentizer output. create picks a point midway between
 * the first stroke point and the start of the segment. A point without a behavior gets a Mass
 * through attachMass. For a point that already has a behavior, the first picked segment carrying a
 * Velocity has its end point moved instead. In every other case a new Velocity arrow is built to a
 * hidden tip point. RubberStroke and SpringStroke also use attachMass.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.algorithms.FreeAlgorithm;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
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

public class FreeMassStroke extends AbstractAnalyzer {

    private static final Logger log =
	Logger.getLogger("de.telnetec.strokes.physanalyzer.FreeMassWithVelocityA");

    private AnalyzerOverlay[] strokes = {
        new SegmentizerDistiller(),
    };

    /**
     * Accepted range for the larger side of the segment's box is minSize to maxSize inclusive: 7
     * and 16 are rejected, 8 and 15 are accepted.
     */
    private static final int minSize = 8;

    private static final int maxSize = 15;

    private static final int maxOffset = 3;

    @Override
    public int matchScore() {
	Stroke stroke = strokeSource.currentStroke();
	Segments segments = SegmentizerDistiller.getSegments(stroke);
	if (segments.getSegmentCount() != 1) return 0;

	// Uses the larger of height and width: a 12 by 6 box gives 12, which lies in range.
	int segmentSize = Math.max(segments.getBoxHeight(0),
				   segments.getBoxWidth(0));
	if (segmentSize < minSize || segmentSize > maxSize) return 0;

	int lineOffDim =  Math.max(segments.getBoxHeight(1),
				   segments.getBoxWidth(1));
	if (lineOffDim > maxOffset) return 0;

	return 100;
    }

    @Override
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
	int minx = x + w/2 - 5;
	int miny = y + h/2 - 5;
	g.setColor(Color.magenta);
	g.fillOval(minx, miny, 10, 10);
	g.setColor(Color.black);
	g.drawOval(minx, miny, 10, 10);
	g.drawLine(minx + 10, miny + 5, minx + 18, miny + 5);
	g.drawLine(minx + 18, miny + 5, minx + 15, miny + 2);
	g.drawLine(minx + 18, miny + 5, minx + 15, miny + 8);
    }

    private Vec dir = new de.telnetec.math.Vec(0.0, 0.0, 0.0);

    @Override
    public void create(Kernel kernel, Picker picker) {

	Stroke stroke = strokeSource.currentStroke();

	// pick curve
	Segments segments = SegmentizerDistiller.getSegments(stroke);

	// compute and pick point
	ScribblePoint spt = stroke.getFirst();
	ScribblePoint ept =
	    stroke.getPoint(segments.getStartIndex(0));

	// Integer midpoint of the first stroke point and the segment start: x values 10 and 21 give
	// 15.
	int x = (spt.getX() + ept.getX())/2;
	int y = (spt.getY() + ept.getY())/2;

	PGPoint point = pickPoint(picker, kernel, x, y);

	// A point without a behavior becomes a mass. Any other point is treated as the start of an
	// existing velocity arrow that may be re-aimed.
	if (point.getBehavior() == null) {
	    attachMass(kernel, point);
	}
	else {
	    // pick the velocity
	    kernel.pickedSegments.clear();
	    // The kernel's shared list is cleared before picking, so only segments under (x, y) are
	    // scanned.
	    picker.pickSegments(kernel.pickedSegments, x, y);
	    log.debug("seg = " +  kernel.pickedSegments.size());

	    for (int i = 0; i < kernel.pickedSegments.size(); i++) {
		PGSegment vecline = kernel.pickedSegments.
		    segmentAt(i);
		log.debug("line = " + vecline);
		if (vecline.getBehavior() instanceof Velocity) {

		    // find localized drag vector
		    Velocity vel =
			(Velocity)vecline.getBehavior();
		    PGPoint dpt = vel.endPoint;
		    // The new tip lies midway between the segment end and the last stroke point, converted
		    // to world coordinates in the reused dir vector.
		    ept = stroke.getPoint(segments.getEndIndex(0));
		    ScribblePoint rpt = stroke.getLast();
		    x = (ept.getX() + rpt.getX())/2;
		    y = (ept.getY() + rpt.getY())/2;
		    picker.toWorld(x, y, dir);

		    ((FreeAlgorithm)dpt.algorithm).setPosition(dpt, dir);
		    kernel.geometry.update
			((FreeAlgorithm)dpt.algorithm);
		    // Only the first Velocity segment found is moved, and returning here skips creating a
		    // new arrow.
		    return;
		}
	    }
	}


	// pick the second point
	ept = stroke.getPoint(segments.getEndIndex(0));
	ScribblePoint rpt = stroke.getLast();
	x = (ept.getX() + rpt.getX())/2;
	y = (ept.getY() + rpt.getY())/2;

	PGPoint point2 = pickPoint(picker, kernel, x, y);

	// The tip point is hidden, so only the arrow shows the velocity.
	point2.style.setPointSize(0.0);
	point2.style.setVisible(false);

	de.telnetec.geometry.PGArrowSegment line = segment(kernel, point, point2);
	Velocity velocity = new Velocity();
	velocity.setKernel(kernel);
	line.setBehavior(velocity);
	velocity.line = line;
	velocity.startPoint = point;
	velocity.endPoint = point2;
	velocity.endPoint.setBehavior
	    (new de.telnetec.animations.VelocityTip(velocity.endPoint));
	// The velocity is registered under 5, the same number attachMass uses for the mass.
	kernel.animator.add(velocity, 5);

	line.getArrow().setType(1);
	line.getArrow().setLength(5);
	line.style.setLineWidth(1f);
	line.style.setColorIndex(1);

	kernel.actionLog.record((ElementGroup) null);

	kernel.portList.repaintAll();
	Application.scheduler.refresh(kernel);
    }

    /**
     * Gives p a Mass that points back to p and uses the animator's environment, and registers it
     * under both 3 and 5. Every caller here first checks that p has no behavior, so an existing
     * behavior is not replaced.
     */
    public static void attachMass(Kernel kernel, PGPoint p) {
	Mass mass = new Mass();
	mass.setKernel(kernel);
	p.setBehavior(mass);
	mass.point = p;
	mass.environment = kernel.animator.getEnvironment();
	kernel.animator.add(mass, 3);
	kernel.animator.add(mass, 5);
    }

    @Override
    public AnalyzerOverlay[] getStrokes() {
	return strokes;
    }

    @Override
    public String getName() { return "scribble.freemass"; }


}
