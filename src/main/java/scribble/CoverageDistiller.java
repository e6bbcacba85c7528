package scribble;

import de.telnetec.strokes.Stroke2;

/**
 * The coverage distiller, under the name the analyzers and hinters use.
 */
public class CoverageDistiller extends CoverageD
{
	public static CoverageData getCoverage(Stroke2 stroke)
	{
		return (CoverageData) stroke.getData(NAME);
	}
}
