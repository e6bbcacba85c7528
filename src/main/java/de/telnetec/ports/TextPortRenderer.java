package de.telnetec.ports;

/**
 * The renderer of a text port. Its rows are drawn by their views; the renderer draws the
 * document's script drawing layers into the same port.
 */
public class TextPortRenderer extends DrawingPort {

	final TextPort port;

	public TextPortRenderer(Canvas canvas, TextPort port) {
		super(canvas);
		this.port = port;
	}
}
