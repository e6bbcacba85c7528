package de.telnetec.geometry.formula;

import java.awt.Color;

/**
 * Computes the colour of a gradient at one point of the plane: the point [x,y] is put into "#"
 * and the gradient's expression is evaluated, as a colorplot does.
 */
public class GradientCallback {

	private final DrawGradient owner;

	public GradientCallback(DrawGradient owner) {
		this.owner = owner;
	}

	public Color getColor(double x, double y) {
		owner.compiler.symbols.hash.assign(ListValue.of(x, y));
		return ImageScanner.toColor(owner.args[0].evaluate(), 1.0);
	}
}
