package scribble;

/**
 * Distance from the first to the latest point, as fractions of the screen size and the port size.
 */
public class CoverageData
{
	public double screenX;
	public double screenY;
	public double portX;
	public double portY;
	final CoverageD owner;

	public CoverageData(CoverageD owner)
	{
		this.owner = owner;
	}
}
