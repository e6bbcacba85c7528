package scribble;

/**
 * Stroke-wide projection result; eastward is the negated westward value.
 */
public class ProjectionOverall
{
	public boolean monotone;
	double westward;
	final ProjectionD owner;

	public ProjectionOverall(ProjectionD owner)
	{
		this.owner = owner;
	}

	public boolean isMonotone()
	{
		return monotone;
	}

	public double getWestward()
	{
		return westward;
	}

	public double getEastward()
	{
		return -westward;
	}
}
