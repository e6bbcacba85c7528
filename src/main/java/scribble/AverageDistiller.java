package scribble;

/**
 * The moving average distiller, under the name the analyzers and hinters use.
 */
public class AverageDistiller extends MovingAverageD
{
	/** The key of the averaged points on the stroke. */
	public static final String DATA_KEY = NAME;

	public AverageDistiller(int windowSize)
	{
		super(windowSize);
	}
}
