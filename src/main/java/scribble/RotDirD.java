/*
 * Once the stroke has three points, tests whether the turn between successive radius vectors from
 * the CenterDistanceD center keeps one sign, recomputing over all points on every call. A
 * direction is ruled out after more than TOLERANCE consecutive steps that do not favour it, and
 * the flags go into a RotDirData under NAME.
 */
package scribble;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

import org.apache.log4j.Logger;

/**
 * Determines whether a stroke keeps turning in one direction around its center.
 */
public class RotDirD extends Distiller
{
	private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.distiller.RotDirD");
	public static final int TOLERANCE = 2;
	public static final String NAME = "RotDir";
	private RotDirData rotation;
	private Stroke stroke;

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public void begin(Stroke stroke)
	{
		rotation = new RotDirData(this);
		stroke.putData(NAME, rotation);
		this.stroke = stroke;
		if (LOG.isDebugEnabled())
		{
			LOG.debug("new stroke");
		}
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		if (stroke.getPointCount() < 3)
		{
			return;
		}
		// Reads the center as currently stored; without it the flags keep their previous values.
		CenterData center = CenterDistanceD.from(stroke);
		if (center == null)
		{
			LOG.error("need a CenterDistanceD.");
			return;
		}
		StrokePoint first = stroke.getFirstPoint();
		int dx = first.getX() - center.x;
		int dy = first.getY() - center.y;
		boolean increasing = true;
		boolean decreasing = true;
		int incTolerance = 0;
		int decTolerance = 0;
		for (int i = 1; (increasing || decreasing) && i < stroke.getPointCount(); i++)
		{
			int previousDx = dx;
			int previousDy = dy;
			StrokePoint current = stroke.getPoint(i);
			dx = current.getX() - center.x;
			dy = current.getY() - center.y;
			// signed area spanned by the previous and the current radius vector
			int area = dx * previousDy - dy * previousDx;
			// A zero area counts against both directions and resets neither streak.
			if (area >= 0)
			{
				decTolerance++;
				if (area > 0)
				{
					incTolerance = 0;
				}
			}
			if (area <= 0)
			{
				incTolerance++;
				if (area < 0)
				{
					decTolerance = 0;
				}
			}
			// With areas 5, 0, 3 the decreasing streak reaches 1, 2, 3 and, exceeding 2, clears
			// decreasing.
			if (decTolerance > TOLERANCE)
			{
				decreasing = false;
			}
			if (incTolerance > TOLERANCE)
			{
				increasing = false;
			}
			if (LOG.isDebugEnabled())
			{
				LOG.debug("area = " + area + "; inc = " + increasing + "; dec = " + decreasing + "; incTol = "
						+ incTolerance + "; decTol = " + decTolerance);
			}
			if (!increasing && !decreasing)
			{
				break;
			}
		}
		rotation.increasing = increasing;
		rotation.decreasing = decreasing;
	}

	public static RotDirData from(Stroke stroke)
	{
		return (RotDirData) stroke.getData(NAME);
	}
}
