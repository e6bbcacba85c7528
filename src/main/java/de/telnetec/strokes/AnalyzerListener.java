package de.telnetec.strokes;

import java.util.Vector;

/**
 * Told when a scribble mode starts, stops, or changes its active analyzers.
 */
public interface AnalyzerListener {

	void setMode(ScribbleMode mode);

	void onAnalyzersChanged(Vector oldAnalyzers, Vector newAnalyzers);

	void activate();

	void deactivate();
}
