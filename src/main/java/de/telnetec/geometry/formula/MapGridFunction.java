/*
 * Implements mapgrid: samples a grid over an x/y range, sends each sample through a ViewMapper
 * that evaluates the single argument, and has the draw buffer draw the mapped grid. evaluate
 * enters x and y around render. render reads the options, computes the range size, picks the
 * target variables and draws, then calls restoreGraphics to pair with any saveGraphics done for
 * style options. Internal y values are stored negated, and ViewMapper negates them back when it
 * assigns.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

@CindyScriptFunction(name = "mapgrid", argCount = 1)
public class MapGridFunction extends FormulaNode {

	/**
	 * Range corners with y stored negated; readOptions resets them on each call, and ViewMapper
	 * reads them while drawing.
	 */
	final Vec minCorner = new Vec(0, 0, 0);
	final Vec maxCorner = new Vec(0, 0, 0);

	Complex xValue = new Complex();
	Complex yValue = new Complex();

	Vec scratchA = new Vec(0, 0, 0);
	Vec scratchB = new Vec(0, 0, 0);

	Vec2 bufferA, bufferB;

	double lastX, lastY, lastZ;

	double minSize = 2;
	double maxSize = -1;
	double scale = 1;

	double zoom = 1;
	ClockedNode xVariable = null;
	ClockedNode yVariable = null;
	ClockedNode pointVariable = null;

	/**
	 * When true, each sample is passed as one complex number instead of as x, y and an [x, y]
	 * list.
	 */
	boolean complexMode = false;

	int resolutionX, resolutionY, defaultStep, stepX, stepY;

	Vec2 pointA = new Vec2();
	Vec2 pointB = new Vec2();

	/**
	 * Reused [x, y] list that ViewMapper refills for every sample in real mode.
	 */
	ListValue pathPoints = new ListValue();

	public MapGridFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		if (args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		// x and y are entered here because ViewMapper assigns them for every sample in real mode,
		// even when a single point variable was chosen; the matching leave calls follow the
		// drawing.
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
		// Order of choice: a single identity node takes the point, then #, then x and y both
		// present, then the first node whose value is dirty, then p, then z. If nothing matches,
		// including when no nodes are found, the defaults x, y and # stay in place.
		ArrayList<ClockedNode> cn = new ArrayList<ClockedNode>();
		args[0].identityNodes(cn);

		xVariable = compiler.symbols.x;
		yVariable = compiler.symbols.y;
		pointVariable = compiler.symbols.hash;

		// the std case: a single variable. 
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
		ClockedNode vx = null, vy = null;

		for (ClockedNode v : cn) {
			if ("x".equals(v.name)) {
				vx = v;
				hasx = true;
			}
			if ("y".equals(v.name)) {
				vy = v;
				hasy = true;
			}
		}
		if (hasx && hasy) {
			// yes
			xVariable = vx;
			yVariable = vy;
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

		// With the defaults the corners are (0, 0) and (1, -1), so the difference is (1, -1),
		// which ViewMapper uses as its scale.
		vectorDiff.set(maxCorner).subtract(minCorner);

		chooseVariables();
		ViewMapper vm = new ViewMapper(this, vectorDiff);
		// maxSize is raised to at least minSize, which is 2 by default.
		maxSize = Math.max(minSize, maxSize);

		compiler.getDrawBuffer().drawMapGrid(minCorner, maxCorner, vm, resolutionX,
				resolutionY, stepX, stepY);

		// Calls restoreGraphics, pairing with the saveGraphics calls made for style options in
		// readOptions.
		refresh();

	}

	private void refresh() {
		restoreGraphics();
	}

	// --------------------------------------------------
	// read out the options
	// --------------------------------------------------

	private void readOptions() {
		// Every setting goes back to its default first, so options from a previous call do not
		// persist.
		zoom = 1;
		complexMode = false;
		resolutionX = 20;
		resolutionY = 20;
		defaultStep = 1;
		stepX = 1;
		stepY = 1;
		graphicsSaved = false;

		minCorner.setCoordinates(0, 0, 1);
		maxCorner.setCoordinates(1, -1, 1);

		// Options apply in order, so a later option overrides an earlier one; for example, res: 10
		// followed by resx: 5 gives 5 by 10.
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

				// Stored negated: yrange [-1, 2] gives minCorner.y = 1 and maxCorner.y = -2.
				minCorner.y = -((Complex) ((ListValue) snd).get(0)).real;
				maxCorner.y = -((Complex) ((ListValue) snd).get(1)).real;

			}

			if (("resolution".equals(fst) || "res".equals(fst))
					&& snd.getType() == Expression.NUMBER) {
				// Truncated to int and raised to at least 1; for example, 0.5 becomes 0 and then
				// 1.
				resolutionX = resolutionY = (int) ((Complex) snd).real;
				if (resolutionX < 1) {
					resolutionX = 1;
				}
				if (resolutionY < 1) {
					resolutionY = 1;
				}
			}
			if (("resolutionx".equals(fst) || "resx".equals(fst))
					&& snd.getType() == Expression.NUMBER) {
				resolutionX = (int) ((Complex) snd).real;
				if (resolutionX < 1) {
					resolutionX = 1;
				}
			}
			if (("resolutiony".equals(fst) || "resy".equals(fst))
					&& snd.getType() == Expression.NUMBER) {
				resolutionY = (int) ((Complex) snd).real;
				if (resolutionY < 1) {
					resolutionY = 1;
				}
			}

			// step sets both stepX and stepY; a stepx or stepy given after it overrides one of
			// them.
			if ("step".equals(fst) && snd.getType() == Expression.NUMBER) {
				defaultStep = (int) ((Complex) snd).real;
				if (defaultStep < 1) {
					defaultStep = 1;
				}
				stepX = defaultStep;
				stepY = defaultStep;
			}
			if ("stepx".equals(fst) && snd.getType() == Expression.NUMBER) {
				stepX = (int) ((Complex) snd).real;
				if (stepX < 1) {
					stepX = 1;
				}
			}
			if ("stepy".equals(fst) && snd.getType() == Expression.NUMBER) {
				stepY = (int) ((Complex) snd).real;
				if (stepY < 1) {
					stepY = 1;
				}
			}

			if ("complex".equals(fst) && snd.getType() == Expression.BOOLEAN) {
				// complexMode takes isVariable() of the boolean value.
				complexMode = snd.isVariable();
			}

			// Only one style option matches per entry, and each one calls saveGraphics before it
			// changes the draw buffer.
			if (fst.equals("size") && snd.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(
						((Complex) snd).real);
			} else if (fst.equals("linesize")
					&& snd.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(
						((Complex) snd).real);
			} else if (fst.equals("alpha")
					&& snd.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setAlpha(
						((Complex) snd).real);
			} else if (fst.equals("color")
					&& snd.getType() == Expression.LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setColor((ListValue) snd);
			}
		}
	}

}
