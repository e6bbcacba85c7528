package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Base of the views that draw directly onto the graphics (the conics): update computes the screen
 * geometry, paint draws the fill and then the outline. The conic views name these steps in
 * several ways; each set is chained here.
 */
public abstract class BaseView extends ElementPort {

	public BaseView(PGElement element, Canvas canvas) {
		super(element, canvas);
	}

	/** Allocates the screen buffers; called by the subclasses' constructors. */
	public void initArrays() {
	}

	@Override
	public void update() {
		updateBuffers();
		updateFull();
	}

	/** Reallocates the buffers when the view's size changed. */
	public void updateBuffers() {
	}

	/** Recomputes the whole drawing. */
	public void updateFull() {
		updateDrawing();
	}

	/** Recomputes the drawing while dragging. */
	public void updateQuick() {
		updateFull();
	}

	public void updateDrawing() {
		updateGeometry();
	}

	public void updateGeometry() {
	}

	@Override
	public void paint(Graphics2D g) {
		paintFill(g);
		paintOutline(g);
	}

	/** Paints the view as highlighted. */
	public void paintHighlight(Graphics2D g) {
		paint(g);
	}

	public void paintFill(Graphics2D g) {
	}

	public void paintOutline(Graphics2D g) {
	}

	@Override
	public boolean hitTest(int x, int y) {
		return contains(x, y);
	}

	public boolean contains(int x, int y) {
		return containsPixel(x, y);
	}

	public boolean containsPixel(int x, int y) {
		Rectangle r = getBounds();
		return r != null && r.contains(x, y);
	}
}
