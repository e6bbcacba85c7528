package scribble;

import de.telnetec.strokes.Stroke2;

/**
 * The center distiller, under the name the analyzers and hinters use.
 */
public class CenterDistiller extends CenterDistanceD
{
	public static CenterData getCenter(Stroke2 stroke)
	{
		return (CenterData) stroke.getData(NAME);
	}
}
