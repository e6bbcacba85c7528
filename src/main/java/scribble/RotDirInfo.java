package scribble;

/**
 * Whether a stroke keeps turning one way around its center, under the names the analyzers ask;
 * each hands on to the next.
 */
public interface RotDirInfo
{
	default boolean isValid()
	{
		return isOrdered();
	}

	default boolean isOrdered()
	{
		return isMonotone();
	}

	default boolean isMonotone()
	{
		return isMonotonic();
	}

	boolean isMonotonic();
}
