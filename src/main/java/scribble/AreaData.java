package scribble;

public class AreaData
{
	int minX;
	int minY;
	int maxX;
	int maxY;
	int portWidth;
	int portHeight;
	final AreaD owner;

	public AreaData(AreaD owner)
	{
		this.owner = owner;
		// Minimums start at the largest int and maximums at the smallest, so the first point
		// replaces all four.
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		maxX = Integer.MIN_VALUE;
		maxY = Integer.MIN_VALUE;
	}

	public int getMinX()
	{
		return minX;
	}

	public int getMinY()
	{
		return minY;
	}

	public int getMaxX()
	{
		return maxX;
	}

	public int getMaxY()
	{
		return maxY;
	}

	/**
	 * Box area in port pixels; for example, x from 10 to 20 and y from 5 to 9 gives 10 * 4 = 40.
	 */
	public int getBoxArea()
	{
		return (maxX - minX) * (maxY - minY);
	}

	public int getWidth()
	{
		return maxX - minX;
	}

	public int getHeight()
	{
		return maxY - minY;
	}

	/** Width of the bounding box relative to the port width. */
	public double getRelativeWidth()
	{
		// Fraction of the port width; for example, a 50 pixel box in a 200 pixel port gives 0.25.
		return (double) getWidth() / portWidth;
	}

	/** Height of the bounding box relative to the port height. */
	public double getRelativeHeight()
	{
		return (double) getHeight() / portHeight;
	}
}
