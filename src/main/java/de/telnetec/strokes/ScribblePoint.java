package de.telnetec.strokes;

/**
 * A point of a pen stroke, under the name the analyzers and hinters use; see {@link StrokePoint}.
 */
public class ScribblePoint extends StrokePoint {

	ScribblePoint(int x, int y, long time) {
		super(x, y, time);
	}
}
