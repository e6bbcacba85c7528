package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;
import de.telnetec.ports.RenderParams;

import java.awt.Color;

/**
 * Computes the colour of a gradient at one point of the plane: the point [x,y] is put into "#"
 * and the gradient's expression is evaluated, as a colorplot does.
 */
public class GradientCallback implements RenderParams {

	private final DrawGradient owner;

	public GradientCallback(DrawGradient owner) {
		this.owner = owner;
	}

	/** The colour at a point given in homogeneous world coordinates. */
	public Color getColor(Vec point) {
		double x = point.x / point.z;
		double y = point.y / point.z;
		owner.compiler.symbols.hash.assign(ListValue.of(x, y));
		return ImageScanner.toColor(owner.args[0].evaluate(), 1.0);
	}
}
