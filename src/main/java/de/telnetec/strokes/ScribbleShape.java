package de.telnetec.strokes;

import de.telnetec.ports.BasisPaintable;

/**
 * A hint that a scribble mode paints into the view about the stroke of its layer.
 */
public interface ScribbleShape extends BasisPaintable {

	void setLayer(ScribbleLayer layer);
}
