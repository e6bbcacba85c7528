/*
 * Holds RotDirD's flags; isMonotonic is true while at least one turning direction is not ruled
 * out.
 */
package scribble;

public class RotDirData implements RotDirInfo
{
	public boolean increasing;
	public boolean decreasing;
	final RotDirD owner;

	public RotDirData(RotDirD owner)
	{
		this.owner = owner;
	}

	public boolean isMonotonic()
	{
		return increasing || decreasing;
	}
}
