/*
 * Keeps a running center of a stroke, weighting each step between consecutive distinct points by
 * its length. After every point it rescans all stroke points for their smallest, largest and mean
 * distance to that center. Results go into a CenterData stored under NAME, which RotDirD and
 * PolarCoordD read back; begin resets the sums.
 */
package scribble;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

/**
 * Computes the length-weighted center of a stroke and the distances of its points to it.
 */
public class CenterDistanceD extends Distiller
{
	public static final String NAME = "Center";
	private CenterData center;
	private Stroke stroke;
	private StrokePoint lastPoint;
	private int weightedX;
	private int weightedY;

	@Override
	public String getName()
	{
		return NAME;
	}

	@Override
	public void begin(Stroke stroke)
	{
		this.stroke = stroke;
		center = new CenterData(this);
		stroke.putData(NAME, center);
		weightedX = 0;
		weightedY = 0;
		totalWeight = 0.0;
		lastPoint = null;
	}

	private double totalWeight = 0.0;

	private void updateCenter(StrokePoint point)
	{
		if (this.lastPoint != null)
		{
			// A repeated point adds a zero-length step, so it is skipped and leaves the center
			// unchanged.
			if (point.getX() == this.lastPoint.getX() && point.getY() == this.lastPoint.getY())
			{
				return;
			}
			double length = Math.sqrt(point.distanceSq(this.lastPoint));
			// Each step adds the sum of its ends times its length, with weight 2×length: (0,0) to
			// (10,0) gives 100 over 20, center x 5; a further step to (10,10) gives 300/40 and
			// 100/40, truncated to (7,2).
			int sumX = (int) ((point.getX() + this.lastPoint.getX()) * length);
			weightedX += sumX;
			int sumY = (int) ((point.getY() + this.lastPoint.getY()) * length);
			weightedY += sumY;
			totalWeight += 2.0 * length;
			center.x = (int) (weightedX / totalWeight);
			center.y = (int) (weightedY / totalWeight);
			this.lastPoint = point;
		}
		else
		{
			this.lastPoint = point;
			center.x = point.getX();
			center.y = point.getY();
		}
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		updateCenter(point);
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		double sum = 0.0;
		for (int i = 0; i < this.stroke.getPointCount(); i++)
		{
			double distance = this.stroke.getPoint(i).distanceTo(center.x, center.y);
			if (distance > max)
			{
				max = distance;
			}
			if (distance < min)
			{
				min = distance;
			}
			sum += distance;
		}
		center.minDist = min * min;
		center.maxDist = max * max;
		center.avgDist = Math.pow(sum / this.stroke.getPointCount(), 2);
	}

	public static CenterData from(Stroke stroke)
	{
		return (CenterData) stroke.getData(NAME);
	}
}
