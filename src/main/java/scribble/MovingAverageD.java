/*
 * Keeps running x, y and z sums of the last windowSize points and, once the stroke holds that
 * many, appends their integer average to an AverageData stored under NAME, then drops the oldest
 * point from the sums.
 */
package scribble;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;

/**
 * Collects the averages of the last points of a stroke over a sliding window.
 */
public class MovingAverageD extends Distiller
{
	private int windowSize;
	private AverageData data;
	private Stroke stroke;
	public static String NAME = "INT";
	private int sumX;
	private int sumY;
	private int sumZ;
	private int averageX;
	private int averageY;
	private int averageZ;

	public MovingAverageD(int windowSize)
	{
		this.windowSize = windowSize;
	}

	@Override
	public void addPoint(StrokePoint point)
	{
		sumX += point.getX();
		sumY += point.getY();
		sumZ = (int) (sumZ + point.getZ());
		// Assumes the stroke count already includes this point: with window 3, the third point
		// averages points 0 to 2 and then subtracts point 0, so the fourth averages points 1 to 3.
		if (stroke.getPointCount() >= windowSize)
		{
			averageX = sumX / windowSize;
			averageY = sumY / windowSize;
			averageZ = sumZ / windowSize;
			data.points.add(StrokePoint.create(averageX, averageY, averageZ));
			// drop the oldest point of the window from the sums
			StrokePoint oldest = stroke.getPoint(stroke.getPointCount() - windowSize);
			sumX -= oldest.getX();
			sumY -= oldest.getY();
			sumZ = (int) (sumZ - oldest.getZ());
		}
	}

	@Override
	public void begin(Stroke stroke)
	{
		data = new AverageData(this, windowSize);
		stroke.putData(NAME, data);
		this.stroke = stroke;
		sumZ = 0;
		sumY = 0;
		sumX = 0;
	}

	@Override
	public String getName()
	{
		return NAME + windowSize;
	}
}
