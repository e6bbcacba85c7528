package scribble;

import de.telnetec.strokes.Stroke2;

/**
 * The segmentizer, under the name the analyzers and hinters use.
 */
public class SegmentizerDistiller extends SegmentizerD
{
	public static Segments getSegments(Stroke2 stroke)
	{
		return (Segments) stroke.getData(NAME);
	}
}
