package scribble;

/**
 * Center and distance figures for one stroke, rewritten by CenterDistanceD on every point.
 */
public class CenterData
{
	public int x;
	public int y;
	/**
	 * Squared distances to the center: the smallest, the largest, and avgDist the square of the mean
	 * distance.
	 */
	public double minDist;
	public double maxDist;
	public double avgDist;
	final CenterDistanceD owner;

	public CenterData(CenterDistanceD owner)
	{
		this.owner = owner;
	}
}
