/*
 * Holds ProjectionD's summary; isIncreasing returns the monotone flag and getProjection the
 * westward value, -dx/length of the first-to-last direction.
 */
package scribble;

public class ProjectionOverall implements ProjectionOverallData
{
	public boolean monotone;
	double westward;
	final ProjectionD owner;

	public ProjectionOverall(ProjectionD owner)
	{
		this.owner = owner;
	}

	public boolean isIncreasing()
	{
		return monotone;
	}

	public double getProjection()
	{
		return westward;
	}

	public double getNegatedProjection()
	{
		return -westward;
	}
}
