package scribble;

/**
 * Center and distance figures for one stroke, rewritten by CenterDistanceD on every point.
 */
public class CenterData
{
	public int x;
	public int y;
	public double maxDistance;
	public double minDistance;
	public double meanDistance;
	final CenterDistanceD owner;

	public CenterData(CenterDistanceD owner)
	{
		this.owner = owner;
	}
}
