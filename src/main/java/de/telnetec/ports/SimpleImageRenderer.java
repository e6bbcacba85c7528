package de.telnetec.ports;

import de.telnetec.geometry.formula.ListValue;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws a vector field as an image: each cell of the view gets the colour of the field there,
 * from the style's colour formula, or blended from its first colour (weak field) to its second
 * (strong field).
 */
public class SimpleImageRenderer {

	private final Vec world = new Vec(0, 0, 0);

	public void render(GradientDragHandler source, Graphics g, ObjectStyle style, Canvas canvas) {
		int cell = Math.max(1, (int) (style.spacing / 2));
		source.beginUpdate();
		for (int x = 0; x < canvas.getWidth(); x += cell) {
			for (int y = 0; y < canvas.getHeight(); y += cell) {
				canvas.mapPixelToVec(x + cell / 2.0, y + cell / 2.0, world);
				Point2 v = source.project(world);
				Color c = null;
				if (style.useColorFormula) {
					ListValue color = source.lookupValue(world, v);
					if (color != null) {
						c = de.telnetec.toolkit.ColorUtil.toColor(color);
					}
				}
				if (c == null) {
					// The field's strength, mapped onto 0..1.
					double t = 2 / Math.PI * Math.atan(style.strength * Math.hypot(v.getX(), v.getY()));
					c = blend(style.colorA, style.colorB, t);
				}
				g.setColor(c);
				g.fillRect(x, y, cell, cell);
			}
		}
		source.endUpdate();
	}

	private static Color blend(Color a, Color b, double t) {
		return new Color((int) (a.getRed() + (b.getRed() - a.getRed()) * t),
				(int) (a.getGreen() + (b.getGreen() - a.getGreen()) * t),
				(int) (a.getBlue() + (b.getBlue() - a.getBlue()) * t));
	}
}
