/*
 * Turns a polyline into a chain of segments that each carry a Bouncer. matchScore accepts when no
 * stroke point lies more than maxLineOff from its segment and every segment box stays within
 * maxDim. create gets vertices from PolyLineStroke.computeVertices and picks a styled point for
 * each vertex, reusing an earlier point where a vertex refers back to one. It links each pair of
 * neighbouring points with a segment whose Bouncer works on the animator's masses, and adds all
 * new elements to the geometry in one call.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.ElementGroup;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Picker;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.Stroke;
import de.telnetec.toolkit.ImageFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SegmentsStroke extends AbstractAnalyzer {

    private static final Logger log = Logger.getLogger("de.telnetec.strokes.physanalyzer.SegmentsA");

    /**
     * The limits are public, static and not final, so other code can change them at runtime for
     * every instance.
     */
    public static int maxDim = 20;

    public static double maxLineOff = 0.3;

    @Override
    public int matchScore() {
	Segments segments = SegmentizerDistiller.getSegments(strokeSource.currentStroke());
	if (segments.getMaxDist() > maxLineOff) {
	    if (log.isDebugEnabled())
		log.debug("line off too far: " +
			   segments.getMaxDist());
	    return 0;
	}

	// A box wider or taller than maxDim in either direction rejects the stroke; for example 21 by
	// 5 gives 0.
	if (segments.getMaxBoxHeight() > maxDim
	    ||
	    segments.getMaxBoxWidth() > maxDim) {

	    if (log.isDebugEnabled())
		log.debug("point dim too high: " +
			   segments.getMaxBoxHeight() + "; " +
			   segments.getMaxBoxWidth());

	    return 0;
	}
	// Needs at least one segment, and scores 90, below the 100 the other analyzers here return on
	// a match.
	if (segments.getSegmentCount() < 1) return 0;
	return 90;
    }

    @Override
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
	g.setColor(Color.black);
	// Three icon vertices as x,y pairs; the loop draws two lines, from vertex 0 to 1 and from 1 to
	// 2.
	int pts[] = {x+6,y+5, x+w-5,y+7, x+w/2+1,y+h-3};
	for (int i = 0; i < pts.length-2; i+=2) {
	    ImageFactory.drawLine(g, pts[i], pts[i+1], pts[i+2], pts[i+3],
			   2f, false, 0.0, 0, false,
			   ImageFactory.defaultStyle);
	}
    }

    @Override
    public void create(Kernel kernel, Picker picker) {

	Stroke stroke = strokeSource.currentStroke();
	Segments segments = SegmentizerDistiller.getSegments(stroke);

	int vertices[][] = PolyLineStroke.computeVertices
	    (segments, stroke, 15*15);

	Vector pickedObjects = new Vector();

	PGPoint points[] = new PGPoint[vertices.length];

	for (int i = 0; i < vertices.length; i++) {
	    // An x of -1 marks a repeated vertex whose y is the index of an earlier vertex, so that
	    // point object is reused. That index must be below i, because points are filled in order.
	    if (vertices[i][0] == -1) {
		points[i] = points[vertices[i][1]];
	    }
	    else {
		points[i] = pickPoint(picker, kernel,
				      vertices[i][0], vertices[i][1]);
		// Only newly picked points go into pickedObjects; reused points are already in the list.
		pickedObjects.add(points[i]);
		points[i].style.setPointSize(3.0);
		points[i].style.setColorIndex(1);
	    }
	}

	// n points give n-1 segments, each with its own Bouncer.
	for (int i = 0; i < points.length-1; i++) {

	    PGSegment line = segment(kernel, points[i], points[i+1]);
	    line.style.setStyle(2);

	    Bouncer bouncer = new Bouncer();
	    bouncer.setKernel(kernel);

	    line.setBehavior(bouncer);
	    bouncer.line = line;
	    bouncer.firstPoint = points[i];
	    bouncer.secondPoint = points[i+1];
	    bouncer.masses = kernel.animator.masses;
	    line.style.setLineWidth(2f);
	    line.style.setColorIndex(1);
	    kernel.animator.add(bouncer, 4);
	    pickedObjects.add(line);
	}
	// Points and lines are added to the geometry together, after all of them exist.
	kernel.geometry.addElements(pickedObjects);

	kernel.actionLog.record((ElementGroup) null);
	Application.scheduler.refresh(kernel);
    }

    private AnalyzerOverlay strokes[] = new AnalyzerOverlay[] {
	new SegmentizerDistiller(),
    };

    @Override
    public AnalyzerOverlay[] getStrokes() {
	return strokes;
    }

    @Override
    public String getName() {
	return "scribble.segments";
    }

}
