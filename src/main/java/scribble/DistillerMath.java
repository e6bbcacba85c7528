package scribble;

/**
 * Arithmetic shared by the distillers.
 */
public class DistillerMath
{
	/**
	 * Snaps a size in pixels to the nearest point size step below it.
	 */
	public static int scale(int size)
	{
		return PointStroke2.snapToSize(size);
	}
}
