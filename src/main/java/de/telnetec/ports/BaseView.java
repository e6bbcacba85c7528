package de.telnetec.ports;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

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

	/** The drawing is computed again, as a tool's preview handle asks before it is painted. */
	@Override
	public void render() {
		update();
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

	/**
	 * Whether the pixel lies within 6 pixels of the conic's curve: the value of its quadratic form
	 * there, over the change of that value from one pixel to the next.
	 */
	public boolean containsPixel(int x, int y) {
		if (!(element instanceof PGConic)) {
			Rectangle r = getBounds();
			return r != null && r.contains(x, y);
		}
		double q = form(x, y), qx = form(x + 1, y) - q, qy = form(x, y + 1) - q;
		return q * q < 36 * (qx * qx + qy * qy);
	}

	private double form(int x, int y) {
		Vec p = new Vec(0, 0, 0);
		port.mapVecFromPixel(x, y, p);
		p.normalizeThird();
		ComplexMatrix3 m = ((PGConic) element).matrix;
		return m.r00 * p.x * p.x + m.r11 * p.y * p.y + m.r22 + (m.r01 + m.r10) * p.x * p.y
				+ (m.r02 + m.r20) * p.x + (m.r12 + m.r21) * p.y;
	}
}
