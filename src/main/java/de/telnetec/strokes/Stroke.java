package de.telnetec.strokes;

/**
 * A pen stroke, under the name the distillers use; see {@link Stroke2}.
 */
public class Stroke extends Stroke2 {

	Stroke(ScribbleLayer layer) {
		super(layer);
	}
}
