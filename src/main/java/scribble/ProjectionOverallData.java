package scribble;

/**
 * The stroke-wide projection result as the undo and redo analyzers read it.
 */
public interface ProjectionOverallData
{
	/** True while the points advance along the line from the first to the last point. */
	boolean isIncreasing();

	/** How far that line points west (left), from -1 to 1. */
	double getProjection();

	/** How far it points east (right). */
	double getNegatedProjection();
}
