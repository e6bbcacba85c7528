package scribble;

/**
 * Distance from the first to the latest point, as fractions of the screen size and the port size.
 */
public class CoverageData
{
	public double normDx;
	public double normDy;
	public double relDx;
	public double relDy;
	/** The larger of the two port fractions. */
	public double ratio;
	final CoverageD owner;

	public CoverageData(CoverageD owner)
	{
		this.owner = owner;
	}
}
