package scribble;

import de.telnetec.strokes.Stroke2;

/**
 * The rotation direction distiller, under the name the analyzers use.
 */
public class RotDirDistiller extends RotDirD
{
	public static RotDirInfo getRotDir(Stroke2 stroke)
	{
		return (RotDirInfo) stroke.getData(NAME);
	}
}
