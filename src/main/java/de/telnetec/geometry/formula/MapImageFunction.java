/*
 * Implements mapimage: args[0] names an image in the construction, and args[1] gives the target
 * point for each image position. render reads the options, looks up the image, picks the target
 * variables from args[1], and hands an ImageMapper to the draw buffer, which draws the image onto
 * the mapped points. If args[0] is not a string or names no ImageHolder, nothing is drawn.
 * evaluate always returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ImageHolder;

import java.util.ArrayList;

@CindyScriptFunction(name = "mapimage", argCount = 2)
public class MapImageFunction extends FormulaNode {

	/**
	 * Range corners with y stored negated; ImageMapper scales normalized pixel positions into this
	 * range.
	 */
	final Vec minCorner = new Vec(0, 0, 0);
	final Vec maxCorner = new Vec(0, 0, 0);

	Complex xValue = new Complex();
	Complex yValue = new Complex();

	Vec scratchA = new Vec(0, 0, 0);
	Vec scratchB = new Vec(0, 0, 0);

	Vec2 bufferA, bufferB;

	Vec scratchL = new Vec(0, 0, 0);
	Vec scratchM = new Vec(0, 0, 0);
	Vec scratchN = new Vec(0, 0, 0);
	Vec scratchO = new Vec(0, 0, 0);

	double lastP, lastQ, lastR, lastS, lastT, lastU;

	double minSize = 2;
	double maxSize = -1;
	double scale = 1;

	double zoom = 1;
	ClockedNode xVariable = null;
	ClockedNode yVariable = null;
	ClockedNode pointVariable = null;

	boolean complexMode = false;

	/**
	 * A single value used for both directions, at least 1.
	 */
	int resolution;
	Vec2 pointA = new Vec2();
	Vec2 pointB = new Vec2();

	ListValue pathPoints = new ListValue();

	boolean solid;

	public MapImageFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		if (args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		if (args[1].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		// Entered because ImageMapper assigns x and y for each sample in real mode; they are left
		// again after drawing.
		compiler.symbols.x.enter();
		compiler.symbols.y.enter();

		render();

		compiler.symbols.x.leave();
		compiler.symbols.y.leave();

		return ComplexConstants.UNDEFINED;
	}

	// decides which variables receive the sampled point: a single variable
	// or # gets the whole point, x and y get the coordinates separately.
	protected void chooseVariables() {
		// Variables are chosen in the same order as in mapgrid, and they are read from args[1].
		ArrayList<ClockedNode> cn = new ArrayList<ClockedNode>();
		// With no identity nodes at all, the defaults x, y and # stay in place.
		args[1].identityNodes(cn);

		xVariable= compiler.symbols.x;
		yVariable= compiler.symbols.y;
		pointVariable= compiler.symbols.hash;
		
		if (cn.size() == 1) {
			pointVariable = cn.get(0);
			return;
		}

		for (ClockedNode v : cn) {
			if ("#".equals(v.name)) {
				pointVariable = v;
				return;
			}
		}

		// do we have x and y used differently?
		boolean hasx = false;
		boolean hasy = false;
		ClockedNode vx=null,vy=null;
		
		for (ClockedNode v : cn) {
			if ("x".equals(v.name)) {
				vx=v;
				hasx = true;
			}
			if ("y".equals(v.name)) {
				vy=v;
				hasy = true;
			}
		}
		if (hasx && hasy) {
			// yes
			xVariable= vx;
			yVariable= vy;
			return;
		}

		//take the first symbol that has no value yet
		for (ClockedNode v : cn) {
			if (v.evaluate().isDirty()) {
				pointVariable = v;
				return;
			}
		}
		
		//prefer p to z
		for (ClockedNode v : cn) {
			if ("p".equals(v.name)) {
				pointVariable = v;
				return;
			}
		}

		for (ClockedNode v : cn) {
			if ("z".equals(v.name)) {
				pointVariable = v;
				return;
			}
		}
		
	}

	private void render() {
		
		readOptions();

		Vec vectorDiff = new Vec(0, 0, 0);

		minCorner.normalizeThird();
		maxCorner.normalizeThird();

		// The default corners (0, 0) and (1, -1) give (1, -1), the factor ImageMapper applies to
		// the pixel position after dividing by the image size.
		vectorDiff.set(maxCorner).subtract(minCorner);

		Expression imt = args[0].evaluate();
		// This check comes after readOptions, so options are evaluated even when no image is
		// drawn; variables are chosen only once an image is found.
		if (imt.getType() != Expression.STRING) {
			return;
		}

		String name = ((StringFormula) imt).text;
		Object named = compiler.getConstruction().getByName(name);
		if (!(named instanceof ImageHolder)) {
			return;
		}
		ImageHolder g =(ImageHolder) named;

		chooseVariables();

		
		
		ImageMapper vm = new ImageMapper(this, g, vectorDiff);
		maxSize = Math.max(minSize, maxSize);

		compiler.getDrawBuffer().drawMapImage(minCorner, maxCorner, vm, resolution, g);

	}



	// --------------------------------------------------
	// read out the options
	// --------------------------------------------------

	private void readOptions() {
		// All settings return to their defaults on each call, before the options are applied in
		// order.
		solid = false;
		zoom = 1;
		complexMode = false;
		resolution = 20;

		minCorner.setCoordinates(0, 0, 1);
		maxCorner.setCoordinates(1, -1, 1);

		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument op = getOptions().get(i);

			String fst = op.getName();
			Expression snd = op.args[0].evaluate();

			if ("xrange".equals(fst) && snd.getType() == Expression.LIST
					&& ((ListValue) snd).isAllComplex()
					&& ((ListValue) snd).size() == 2) {

				minCorner.x = ((Complex) ((ListValue) snd).get(0)).real;
				maxCorner.x = ((Complex) ((ListValue) snd).get(1)).real;

			}
			if ("yrange".equals(fst) && snd.getType() == Expression.LIST
					&& ((ListValue) snd).isAllComplex()
					&& ((ListValue) snd).size() == 2) {

				// yrange [a, b] stores -a and -b, which ImageMapper negates back when it assigns
				// y.
				minCorner.y = -((Complex) ((ListValue) snd).get(0)).real;
				maxCorner.y = -((Complex) ((ListValue) snd).get(1)).real;

			}

			if (("resolution".equals(fst) || "res".equals(fst))
					&& snd.getType() == Expression.NUMBER) {
				// Truncated toward zero, so 20.9 gives 20; any result below 1 becomes 1.
				resolution = (int) ((Complex) snd).real;
				if (resolution < 1) {
					resolution = 1;
				}
			}

			if ("complex".equals(fst) && snd.getType() == Expression.BOOLEAN) {
				// complexMode takes isVariable() of the boolean value.
				complexMode = snd.isVariable();
			}
		}
	}


}
