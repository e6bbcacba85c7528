package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * A view drawn by a shape (a spring coil) in place of its usual drawing; it is hit where the
 * shape is.
 */
public abstract class CustomShapeView extends ElementPort implements ElementListener {

	/** The shape drawn; null to draw and hit the view's own way. */
	public ViewShape shape;

	public CustomShapeView(PGElement element, Canvas canvas) {
		super(element, canvas);
	}

	@Override
	public void paint(Graphics2D g) {
		if (shape != null) {
			shape.paint(g);
		} else {
			super.paint(g);
		}
	}

	@Override
	public boolean isHit(int x, int y) {
		if (shape != null) {
			return shape.hitTest(x, y);
		}
		return super.isHit(x, y);
	}
}
