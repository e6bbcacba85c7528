package scribble;

import de.telnetec.strokes.Stroke2;

/**
 * The bounding box distiller, under the name the analyzers use.
 */
public class AreaDistiller extends AreaD
{
	public static AreaData getArea(Stroke2 stroke)
	{
		return (AreaData) stroke.getData(NAME);
	}
}
