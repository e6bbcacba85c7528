/*
 * Recomputes, on every point after the first, the polar angle of each stroke point around the
 * center from CenterDistanceD, with the y difference taken as center minus point. It tracks
 * whether the angle has only risen or only fallen, stopping early once both flags are false, and
 * counts passes over the first point's angle; results go into a PolarData under NAME.
 */
package scribble;

import de.telnetec.math.Angles;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

import org.apache.log4j.Logger;

/**
 * Checks whether the polar angle of a stroke around its center changes monotonically
 * and counts how often it passes the starting angle.
 */
public class PolarCoordD extends Distiller
{
	private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.distiller.PolarCoordD");
	public static final String NAME = "Polar";
	private static final double HALF_PI = 1.5707963267948966;
	private static final double TWO_PI = 6.283185307179586;
	private PolarData polar;
	private boolean firstPoint;
	private Stroke stroke;

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public void begin(Stroke stroke)
	{
		polar = new PolarData(this);
		stroke.putData(NAME, polar);
		firstPoint = true;
		this.stroke = stroke;
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		if (firstPoint)
		{
			firstPoint = false;
			return;
		}
		// Without CenterDistanceD data on this stroke, PolarData keeps its previous values.
		CenterData center = CenterDistanceD.from(stroke);
		if (center == null)
		{
			LOG.error("need a CenterDistanceD.");
			return;
		}
		StrokePoint first = stroke.getFirstPoint();
		double oldTheta = Angles.polarAngle(first.getX() - center.x, center.y - first.getY(), 0.0);
		double startTheta = oldTheta;
		// Crossings are counted afresh on each call.
		polar.crossings = 0;
		boolean decreasing = true;
		boolean increasing = true;
		LOG.debug("");
		for (int i = 1; (decreasing || increasing) && i < stroke.getPointCount(); i++)
		{
			StrokePoint current = stroke.getPoint(i);
			double rawTheta = Angles.polarAngle(current.getX() - center.x, center.y - current.getY(), 0.0);
			double theta = rawTheta;
			// unwrap the angle where it passes the 0 / 2pi boundary
			if (increasing && oldTheta + HALF_PI > TWO_PI && theta < oldTheta)
			{
				theta += TWO_PI;
			}
			if (decreasing && oldTheta - HALF_PI < 0.0 && theta > oldTheta)
			{
				oldTheta += TWO_PI;
			}
			decreasing = decreasing && theta < oldTheta;
			increasing = increasing && theta > oldTheta;
			if (LOG.isDebugEnabled())
			{
				LOG.debug("theta = " + theta + "; oldTheta=" + oldTheta + "; " + increasing + decreasing);
			}
			// A crossing is a strict pass over the start angle, for example start 1.0, old 0.9,
			// new 1.1 while rising.
			if (increasing && oldTheta < startTheta && theta > startTheta
					|| decreasing && oldTheta > startTheta && theta < startTheta)
			{
				polar.crossings++;
			}
			oldTheta = rawTheta;
		}
		polar.decreasing = decreasing;
		polar.increasing = increasing;
	}

	public static PolarData from(Stroke stroke)
	{
		return (PolarData) stroke.getData(NAME);
	}
}
