package scribble;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.strokes.Stroke2;

/**
 * The distiller of the elements a stroke passes through, under the name the analyzers use.
 */
public class ThroughDistiller extends TraversedObjsD
{
	public static ElementCollection getObjects(Stroke2 stroke)
	{
		return (ElementCollection) stroke.getData(NAME);
	}
}
