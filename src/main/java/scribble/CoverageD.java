/*
 * Records, for each point after the first, its horizontal and vertical offset from the stroke's
 * first point as fractions of the screen size and of the port size, in a CoverageData stored under
 * NAME. Each point overwrites the previous values, so they describe only the latest point.
 */
package scribble;

import de.telnetec.controls.Screen;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

/**
 * Measures how far a stroke extends from its first point, relative to the screen and to the port.
 */
public class CoverageD extends Distiller
{
	public static final String NAME = "%cov";
	/**
	 * Screen size is read once when the class loads.
	 */
	private static final int SCREEN_WIDTH = Screen.size.width;
	private static final int SCREEN_HEIGHT = Screen.size.height;
	private StrokePoint firstPoint;
	private CoverageData coverage;
	private int portWidth;
	private int portHeight;

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public void begin(Stroke stroke)
	{
		coverage = new CoverageData(this);
		stroke.putData(NAME, coverage);
		firstPoint = null;
		portWidth = stroke.getPort().getWidth();
		portHeight = stroke.getPort().getHeight();
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		if (this.firstPoint == null)
		{
			this.firstPoint = point;
		}
		else
		{
			int dx = Math.abs(this.firstPoint.getX() - point.getX());
			int dy = Math.abs(this.firstPoint.getY() - point.getY());
			coverage.normDx = (double) dx / SCREEN_WIDTH;
			coverage.normDy = (double) dy / SCREEN_HEIGHT;
			coverage.relDx = (double) dx / portWidth;
			coverage.relDy = (double) dy / portHeight;
			// Port 800×600 and offset (200,300) give 0.25 and 0.5, so ratio 0.5.
			coverage.ratio = Math.max(coverage.relDx, coverage.relDy);
		}
	}

	public static CoverageData from(Stroke stroke)
	{
		return (CoverageData) stroke.getData(NAME);
	}
}
