/*
 * Turns a stroke that turns in one direction and ends near its start into a sun at its center.
 * matchScore checks the rotation direction, the gap between the ends, and the spread of distances
 * from the center that CenterDistiller computes. create picks a point at that center, sizes it
 * from the average distance, and attaches a Sun behavior that works on the animator's masses.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.animations.Sun;
import de.telnetec.geometry.ElementGroup;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Picker;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.Stroke;

import java.awt.Color;
import java.awt.Graphics2D;

public class SunStroke extends AbstractAnalyzer {

    private AnalyzerOverlay[] strokes = {
        new RotDirDistiller(), new CenterDistiller()
    };

    /**
     * Compared with a squared distance, so the ends may be at most 15 apart.
     */
    private static final double maxDist = 15*15;

    /**
     * The span and average limits are products as well (2500 and 400); create takes the square
     * root of avgDist for the point size.
     */
    private static final double maxSpan = 50*50;

    private static final double maxVariance = 20*20;

    @Override
    public int matchScore() {
	Stroke stroke = strokeSource.currentStroke();
	if (!RotDirDistiller.getRotDir(stroke).isMonotone()) return 0;
	if (stroke.getLast().distanceSqTo(stroke.getFirst()) > maxDist) return 0;

	CenterData center = CenterDistiller.getCenter(stroke);
	if (center.maxDist - center.minDist > maxSpan) return 0;
	if (center.avgDist > maxVariance) return 0;
	return 100;
    }

    private static final Color color = Color.yellow.darker();

    private static final int radius = 12;

    @Override
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
	g.setColor(color);
	g.fillOval(x + w/2 - radius/2,
		   y + h/2 - radius/2,
		   radius, radius);
    }

    @Override
    public void create(Kernel kernel, Picker picker) {

	CenterData center = CenterDistiller.getCenter(strokeSource.currentStroke());
	PGElement pt = pickPoint(picker, kernel, center.x, center.y);
	pt.style.setColorIndex(5);
	// Truncates the root to a whole number: avgDist 150 gives sqrt 12.25, so the point size is
	// 12.0.
	pt.style.setPointSize((double)(int)Math.sqrt(center.avgDist));

	Sun sun = new Sun();
	sun.setKernel(kernel);
	pt.setBehavior(sun);
	sun.center = (PGPoint)pt;
	kernel.animator.add(sun, 2);
	sun.masses = kernel.animator.masses;

	kernel.actionLog.record((ElementGroup) null);
	kernel.portList.repaintAll();
	Application.scheduler.refresh(kernel);
    }

    @Override
    public AnalyzerOverlay[] getStrokes() {
	return strokes;
    }

    @Override
    public String getName() { return "scribble.sun"; }
}
