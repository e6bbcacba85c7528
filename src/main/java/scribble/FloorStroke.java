/*
 * Turns a stroke made of one segment, whose normal has an x component near ±1, into a floor line
 * for the animation. matchScore reads the segmentizer and coverage distillers for the current
 * stroke. create picks a point at the middle of the stroke and joins it to a second point placed
 * at world position (1,0,0). It then styles the line and attaches a Floor behavior that works on
 * the animator's masses.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.algorithms.FreeAlgorithm;
import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Picker;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke;

import java.awt.Color;
import java.awt.Graphics2D;

public class FloorStroke extends AbstractAnalyzer {

    private AnalyzerOverlay[] strokes = {
        new SegmentizerDistiller(), new CoverageDistiller()
    };

    /**
     * Allowed gap between |normal x| and 1: normal x 0.9 gives 0.1 and is accepted, while 0.8
     * gives 0.2 and is rejected.
     */
    private static final double tolerance = 0.15;

    /**
     * Minimum coverage ratio; for example 0.65 gives 0.
     */
    private static final double minRatio = 0.7;

    @Override
    public int matchScore() {
	Stroke stroke = strokeSource.currentStroke();
	Segments segments = SegmentizerDistiller.getSegments(stroke);
	if (segments.getSegmentCount() != 1) return 0;
	if (1.0 - Math.abs(segments.getNormalX(0)) > tolerance) return 0;
	if (CoverageDistiller.getCoverage(stroke).ratio < minRatio) return 0;
	return 100;
    }

    @Override
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
	g.setColor(Color.black);
	int floorY = y + 3*h/4;
	for (int i = floorY; i < floorY + 3; i++) {
	    g.drawLine(x+2, i, x+w-2, i);
	}
    }

    private Vec dir = new de.telnetec.math.Vec(0.0, 0.0, 0.0);

    @Override
    public void create(Kernel kernel, Picker picker) {

	Stroke stroke = strokeSource.currentStroke();

	// pick point
	ScribblePoint spt = stroke.getPoint(stroke.getPointCount() / 2);

	PGElement point0 = pickPoint(picker, kernel, spt.getX(), spt.getY());

	// pick direction
	dir.setReal(1,0,0);
	// The second point is picked at screen (10000,0) and then moved to the world position in dir,
	// (1,0,0), before the geometry is updated.
	PGPoint point1 = pickPoint(picker, kernel, 10000, 0);
	((FreeAlgorithm)point1.algorithm).setPosition(point1, dir);
	kernel.geometry.update
	    ((FreeAlgorithm)point1.algorithm);

	PGElement line = join(kernel, point0, point1);

	// The anchor point is hidden, so only the floor line shows.
	point0.style.setPointSize(0.0);
	point0.style.setVisible(false);
	line.style.setLineWidth(2f);
	line.style.setColorIndex(1);

	Floor floor = new Floor();
	floor.setKernel(kernel);
	line.setBehavior(floor);
	floor.floorLine = (PGLine)line;
	floor.masses = kernel.animator.masses;
	kernel.animator.add(floor, 4);

	Application.scheduler.refresh(kernel);
    }

    @Override
    public AnalyzerOverlay[] getStrokes() {
	return strokes;
    }

    @Override
    public String getName() {
	return "scribble.floor";
    }

}
