package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A curve drawn along a view while its element is animated (a spring coil, a path). It follows
 * the view's screen points and kind.
 */
public abstract class ViewShape implements PortAnimator {

	/** The view followed. */
	protected ElementListener view;

	protected ViewPort port;

	/** The kind of curve drawn: the view's kind when attached, or set by the shape itself. */
	protected int renderMode;

	@Override
	public void attach(ViewPort p) {
		port = p;
	}

	@Override
	public void attach(ElementListener v) {
		view = v;
		renderMode = v.getType();
		if (port == null) {
			port = v.getPort();
		}
	}

	/** The kind of curve followed, as the view tells it. */
	protected int mode() {
		return renderMode;
	}

	@Override
	public void prepare() {
		recompute();
	}

	/** Recomputes the shape's screen points. */
	public void recompute() {
		update();
	}

	public abstract void paint(Graphics2D g);

	@Override
	public void draw(Graphics2D g) {
		paint(g);
	}

	@Override
	public boolean contains(int x, int y) {
		return hitTest(x, y);
	}

	public boolean hitTest(int x, int y) {
		return isNearCurve(x, y);
	}

	public boolean isNearCurve(int x, int y) {
		return false;
	}
}
