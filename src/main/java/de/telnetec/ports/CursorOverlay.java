package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Shows where the mouse was while a capture is replayed: a dot above the construction.
 */
public class CursorOverlay implements BasisPaintable {

	private int x, y;

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void paintAfter(Graphics2D g, ViewPort port) {
		g.setColor(Color.red);
		g.fillOval(x - 4, y - 4, 8, 8);
		g.setColor(Color.black);
		g.drawOval(x - 4, y - 4, 8, 8);
	}
}
