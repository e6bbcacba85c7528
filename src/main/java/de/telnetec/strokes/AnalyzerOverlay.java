package de.telnetec.strokes;

/**
 * Measures a stroke point by point for the analyzers (the distillers). Overlays are told apart by
 * their names, so that analyzers asking for the same measure share one overlay.
 */
public interface AnalyzerOverlay {

	String getName();

	/**
	 * Attaches the overlay to the layer, whose stroke it measures from then on.
	 */
	default void setLayer(ScribbleLayer layer) {
		setOwner(layer);
	}

	void setOwner(ScribbleLayer layer);

	/** Starts measuring a new stroke. */
	void begin(Stroke stroke);

	/** Takes in the point just added to the stroke. */
	void addPoint(StrokePoint point);
}
