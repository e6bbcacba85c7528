/*
 * Holds PolarCoordD's direction flags and start-angle crossing count, both flags initially false.
 */
package scribble;

public class PolarData
{
	boolean increasing;
	boolean decreasing;
	int crossings;
	final PolarCoordD owner;

	public PolarData(PolarCoordD owner)
	{
		this.owner = owner;
		increasing = false;
		decreasing = false;
	}
}
