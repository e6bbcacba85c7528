/*
 * Fills the visible screen area, with its corners offset by one unit, through the renderer's
 * plotRegion and a GradientCallback that receives this object; evaluate draws and returns NOTHING.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * draws a gradient inside the visible screen.
 */
public class DrawGradient extends FormulaFunction {
	public DrawGradient(CindyScriptCompiler compiler) {
		super(compiler);
	}

	Complex z = new Complex();
	Complex w = new Complex();
	Vec t = new Vec(0, 0, 0);
	Vec r = new Vec(0, 0, 0);
	Vec2 a;
	Vec2 b;
	Vec fill = new Vec(0, 0, 0);
	Vec xvec = new Vec(0, 0, 0);
	Vec yvec = new Vec(0, 0, 0);
	Vec ovec = new Vec(0, 0, 0);

	double x, y, x0, y0, x1, y1;
	double maxSteps = 2;
	double minSteps = -1;
	double upper = 1;
	double scaleW = 1.0;
	VariableRef sjX = null;
	VariableRef sjY = null;
	VariableRef sjZ = null;

	boolean useClamp = false;

	@Override
	public Expression evaluate() {
		drawGradient();

		return ComplexConstants.NOTHING;
	}

	Vec2 p1 = new Vec2();
	Vec2 p2 = new Vec2();
	ListValue val = new ListValue();

	private void drawGradient() {
		// corners 3 and 1 of the visible screen
		ListValue xyvals = context.getSketch().views.getCorners();
		Vec xval = ((ListValue) xyvals.get(3)).toVec();
		Vec yval = ((ListValue) xyvals.get(1)).toVec();
		// Both corners are conjugated, then shifted by (1, -1) and (-1, 1).
		xval.negateImaginary();
		yval.negateImaginary();
		xval.add(new Vec(1, -1, 0));
		yval.add(new Vec(-1, 1, 0));

		GradientCallback callback = new GradientCallback(this);
		// minSteps is raised to at least maxSteps; with the defaults 2 and -1, both become 2.
		minSteps = Math.max(maxSteps, minSteps);
		context.getRenderer().plotRegion(xval, yval, callback, (int) minSteps, (int) maxSteps);

	}

	/**
	 * Limits to [0, 1]: 1.3 gives 1 and -0.2 gives 0.
	 */
	private double clamp(double color) {
		if (color > 1.0)
			color = 1.0;
		if (color < 0.0)
			color = 0.0;
		return color;
	}

	/**
	 * Clamps each component to [0, 1] in place; null is ignored.
	 */
	private void clampVec(Vec fill) {
		if (fill == null)
			return;
		if (fill.x > 1)
			fill.x = 1;
		if (fill.x < 0)
			fill.x = 0;
		if (fill.y > 1)
			fill.y = 1;
		if (fill.y < 0)
			fill.y = 0;
		if (fill.z > 1)
			fill.z = 1;
		if (fill.z < 0)
			fill.z = 0;
	}

	/**
	 * Only the real part is clamped; null is ignored.
	 */
	private void clampComplex(Complex fill) {
		if (fill == null)
			return;
		if (fill.real > 1)
			fill.real = 1;
		if (fill.real < 0)
			fill.real = 0;
	}

}
