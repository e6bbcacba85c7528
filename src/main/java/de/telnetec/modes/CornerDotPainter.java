/*
 * Paints only on the overlay layer: a filled 10 px circle in ScribbleBB.currentColor(), centered
 * 10 px in from the port's bottom-right corner.
 */
package de.telnetec.modes;

import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

/**
 * Draw a colored dot on the corner of the port.
 */
class CornerDotPainter implements BasisPaintable {
	final ScribbleBB owner;

	CornerDotPainter(ScribbleBB owner) {
		this.owner = owner;
	}

	@Override
	public void paintOverlay(Graphics2D g, ViewPort port) {
		// Example: in a 400 by 300 port the center is (390, 290), so the oval's bounding box
		// starts at (385, 285).
		int x = port.getWidth() - 10;
		int y = port.getHeight() - 10;
		g.setColor(ScribbleBB.currentColor());
		g.fillOval(x - 5, y - 5, 10, 10);
	}

	@Override
	public void paintBase(Graphics2D g, ViewPort basis) {
	}
}
