package scribble;

/**
 * Center and distance figures for one stroke, rewritten by CenterDistanceD on every point.
 */
public class CenterData
{
	public int x;
	public int y;
	/**
	 * Squared distances to the center, as the analyzers read them: minDist holds the largest,
	 * maxDist the smallest, avgDist the square of the mean distance.
	 */
	public double maxDist;
	public double minDist;
	public double avgDist;
	final CenterDistanceD owner;

	public CenterData(CenterDistanceD owner)
	{
		this.owner = owner;
	}
}
