package de.telnetec.strokes.hinter;

/**
 * Traces the stroke of the mode switcher's layer while it is drawn.
 */
public class LayerOverlayHinter extends StrokeHinter {
}
