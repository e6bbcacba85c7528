package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import de.telnetec.ports.RenderParams;

import java.awt.Color;

/**
 * Computes the colour of a colorplot at one point of the plane: the point's coordinates are put
 * into the plot's variables and its expression is evaluated. A number gives a grey level, an RGB
 * list a colour (parts from 0 to 1); anything else gives null, which leaves the point empty.
 */
public class ImageScanner implements RenderParams {

	private final ColorPlotFunction owner;

	public ImageScanner(ColorPlotFunction owner) {
		this.owner = owner;
	}

	/** The colour at a point given in homogeneous world coordinates. */
	public Color getColor(Vec point) {
		double x = point.x / point.z;
		double y = point.y / point.z;
		owner.plotVariable.assign(ListValue.of(x, y));
		owner.xVariable.assign(new Complex(x));
		owner.yVariable.assign(new Complex(y));
		Expression value = owner.args[0].evaluate();
		owner.updateAlpha();
		return toColor(value, owner.alpha);
	}

	/**
	 * A number as grey level, an RGB list as colour, both clamped to 0..1, with the given alpha;
	 * null for other values.
	 */
	static Color toColor(Expression value, double alpha) {
		Vec rgb;
		if (value.getType() == Expression.NUMBER) {
			double g = Math.max(0, Math.min(1, ((Complex) value).real));
			rgb = new Vec(g, g, g);
		} else if (value.getType() == Expression.LIST && ((ListValue) value).isColor()) {
			rgb = ((ListValue) value).toColorVec();
		} else {
			return null;
		}
		return new Color((float) rgb.x, (float) rgb.y, (float) rgb.z, (float) alpha);
	}
}
