/*
 * Holds a screen location and a vector and draws the vector's default formatting in dark gray, 10
 * px right of and 10 px above that location. The overlay layer stays empty. The private
 * constructor means only code inside this class can create an instance.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Paints the position of the current point
 */
class PointLabelPainter implements BasisPaintable {
	private int x;
	private int y;
	private Vec vec;

	private PointLabelPainter() {
	}

	public void setPosition(double x, double y, Vec vec) {
		this.x = (int) x;
		this.y = (int) y;
		this.vec = vec;
	}

	@Override
	public void paintBase(Graphics2D g, ViewPort port) {
		g.setColor(Color.darkGray);
		// vec is null until setPosition runs, so painting before that call throws
		// NullPointerException.
		g.drawString(vec.formatDefault(), x + 10, y - 10);
	}

	@Override
	public void paintOverlay(Graphics2D g, ViewPort port) {
	}
}
