package de.telnetec.strokes;

import de.telnetec.inspector.Inspectable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Picker;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

/**
 * Recognises one kind of gesture in the stroke of its layer: it scores how well the stroke
 * matches, names the distillers (overlays) whose measures it reads, draws its icon as a hint, and
 * constructs what it stands for.
 * <p>
 * Analyzers answer each of these under one of several names. Every name hands on to the next in
 * its row, so an analyzer answers under any of them; the modes ask under the first.
 */
public interface Analyzer extends Inspectable {

	AnalyzerOverlay[] NO_OVERLAYS=new AnalyzerOverlay[0];

	// the score: how well the current stroke matches; 0 or less is no match

	default int getConfidence() {
		return evaluate();
	}

	default int evaluate() {
		return score();
	}

	default int score() {
		return matchScore();
	}

	default int matchScore() {
		return analyze();
	}

	default int analyze() {
		return 0;
	}

	// the distillers whose measures the score reads

	default AnalyzerOverlay[] getOverlays() {
		return getStrokes();
	}

	default AnalyzerOverlay[] getStrokes() {
		return getRequiredStrokes();
	}

	default AnalyzerOverlay[] getRequiredStrokes() {
		return getRecognizers();
	}

	default AnalyzerOverlay[] getRecognizers() {
		return NO_OVERLAYS;
	}

	// the layer whose stroke is analysed

	default void beginStroke(ScribbleLayer layer) {
		reset(layer);
	}

	default void reset(ScribbleLayer layer) {
		setLayer(layer);
	}

	void setLayer(ScribbleLayer layer);

	Stroke2 getStroke();

	// the document it constructs in

	default void setPort(Dispatcher port) {
		setApp(port);
	}

	default void setApp(Dispatcher port) {
	}

	// constructing what the stroke stands for

	default void perform(Dispatcher port, ViewPort view) {
		execute(port, view);
	}

	default void execute(Dispatcher port, ViewPort view) {
		create(port, view);
	}

	default void create(Kernel kernel, Picker picker) {
		construct((Dispatcher) kernel, (ViewPort) picker);
	}

	default void construct(Dispatcher port, ViewPort view) {
	}

	// the icon shown as hint

	default void drawIcon(Graphics2D g, int x, int y, int w, int h) {
		draw(g, x, y, w, h);
	}

	default void draw(Graphics2D g, int x, int y, int w, int h) {
		paint(g, x, y, w, h);
	}

	default void paint(Graphics2D g, int x, int y, int w, int h) {
	}

	// the names: getName is the key of its settings and its checkbox

	default String getShortName() {
		return getLabel();
	}

	default String getLabel() {
		return getName();
	}

	default String getName() {
		return getTitleKey();
	}

	default String getTitleKey() {
		return getId();
	}

	default String getId() {
		return getKey();
	}

	String getKey();
}
