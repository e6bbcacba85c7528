/*
 * Holds the window size and the averaged points a MovingAverageD appends, read back in insertion
 * order through iterator.
 */
package scribble;

import java.util.Iterator;
import java.util.Vector;

public class AverageData
{
	public int size;
	Vector points;
	final MovingAverageD owner;

	public AverageData(MovingAverageD owner, int windowSize)
	{
		this.owner = owner;
		this.size = windowSize;
		points = new Vector<>();
	}

	public Iterator iterator()
	{
		return points.iterator();
	}
}
