/*
 * Draws a grid chart for a list of values: the first argument places the origin and the second
 * supplies the entries. evaluate first resets and reads the option arguments, then sets the
 * origin. It then optionally fills a background, calls beginPolys and beginRows, and calls
 * drawPoint for each number entry. Last, it optionally draws the grid lines. beginRows, beginPolys
 * and drawPoint have empty bodies here, so the cells themselves come from overriding them.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class GridPlotFunction extends FormulaNode {

	public GridPlotFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		Expression x = evaluateArg(args[0]);
		ListValue entries = args[1].evaluate().toFormula();

		// A null result from toFormula ends the call before anything is drawn.
		if (entries == null) {
			return ComplexConstants.EMPTY;
		}

		if (x.getType() == Expression.LIST) {
			readParameters();

			int shiftX = 0;
			// k is the column count, fixed at 1, so the grid is one column of n rows. Example:
			// with the default 200 by 40 cells and five entries, the background spans 200 by 200.
			int k = 1;
			int m = 1;

			// A position [a, b] becomes (a, -b, 1) and a position (x, y, z) becomes (x, -y, z),
			// imaginary parts included. The y sign is flipped in both cases.
			if (((ListValue) x).isVec2()) {
				Vec2 pos = ((ListValue) x).asVec2();
				origin.setComplex(pos.firstReal, pos.firstImag, -pos.secondReal, -pos.secondImag, 1, 0);
			} else if (((ListValue) x).isVec3()) {
				Vec pos = ((ListValue) x).asVec3();
				origin.setComplex(pos.x, pos.xImag, -pos.y, -pos.yImag, pos.z, pos.zImag);
			} else {
				return ComplexConstants.EMPTY;
			}

			int n = entries.size();

			if(showBack) drawBackground(n, k);

			compiler.getDrawBuffer().setPolyColor(polyColor);

			beginPolys();

			beginRows(entries.size());

			for (int i = 0; i < entries.size(); i++) {
				Expression entry = entries.get(i);

				// Skipped entries still keep their index, so each drawn cell sits at its original
				// list position.
				if (entry.getType() != Expression.NUMBER || swapAxes) {
					continue;
				}
				drawPoint(i, (Complex)entry, k, n);
			}

			if(showBorder) drawBorder(n, k);
			// A graphics state is restored only if saved is true, and readParameters sets saved to
			// false on every evaluation.
			restoreState();
		}

		return ComplexConstants.EMPTY;
	}

	protected void beginRows(int length) {

	}

	protected void beginPolys() {

	}

	protected void drawPoint(int j, Complex entry, int k, int n) {

	}

	int shiftX;
	int shiftY;

	/**
	 * When true, rows and columns swap in the background and border, and no entry is drawn.
	 */
	boolean swapAxes = false;

	boolean saved;

	boolean showBorder = true;

	Vec polyColor = new Vec(0.8, 0.0, 0.0);
	Vec origin = new Vec(0, 0, 0);

	boolean showBack = true;
	Vec backColor = new Vec(1, 1, 1);

	/**
	 * Cell size in draw-buffer units; readParameters truncates the width and height options to
	 * int.
	 */
	int width = 200;
	int height = 40;
	boolean hasHeight = false;

	int divisions = 3;
	double shiftRadius = 0;
	double totalRadius = 0;
	int full = 1;
	double backAlpha = 0.5;

	/**
	 * Draws n+1 horizontal and k+1 vertical lines, then redraws the four outer edges with the line
	 * size raised by one, all inside a gsave/grestore pair. Example: n = 3, k = 1 gives 4
	 * horizontal and 2 vertical segments.
	 */
	private void drawBorder(int n, int k) {
		compiler.getDrawBuffer().gsave();

		if (swapAxes) {
			int t = n;
			n = k;
			k = t;
		}

		for (int i = 0; i <= n; i++) {
			compiler.getDrawBuffer().drawAbsSegment(0, i * height, k * width, i * height);
		}
		for (int i = 0; i <= k; i++) {
			compiler.getDrawBuffer().drawAbsSegment(i * width, 0, i * width, n * height);
		}
		compiler.getDrawBuffer().setLineSize(compiler.getDrawBuffer().getLineSize() + 1);
		compiler.getDrawBuffer().drawAbsSegment(0, n * height, k * width, n * height);
		compiler.getDrawBuffer().drawAbsSegment(0, 0, k * width, 0);
		compiler.getDrawBuffer().drawAbsSegment(k * width, 0, k * width, n * height);
		compiler.getDrawBuffer().drawAbsSegment(0, 0, 0, n * height);

		compiler.getDrawBuffer().grestore();
	}

	/**
	 * Fills a k*width by n*height rectangle from the origin. The alpha, colour and origin changes
	 * are enclosed in gsave/grestore.
	 */
	private void drawBackground(int n, int k) {
		if (swapAxes) {
			int t = n;
			n = k;
			k = t;
		}

		if (showBack) {
			compiler.getDrawBuffer().gsave();
			compiler.getDrawBuffer().setAlpha(backAlpha);
			compiler.getDrawBuffer().setPolyColor(backColor);
			compiler.getDrawBuffer().setOrigin(origin);
			compiler.getDrawBuffer().fillAbsRect(0, 0, k * width, n * height);
			compiler.getDrawBuffer().grestore();
		}
	}
	
	/**
	 * Each call resets showBack, so the background appears only when the back or backalpha option
	 * asks for it. Width, height, showBorder, backColor and backAlpha are not reset and keep their
	 * values from earlier calls. An option whose value has the wrong type is ignored.
	 */
	void readParameters() {
		saved = false;
		showBack = false;
		hasHeight = false;
		shiftRadius = totalRadius = 0;
		for (int i = 0; i < getExtras().size(); i++) {
			OptionArgument arg = getExtras().get(i);
			String name = arg.getName22();
			Expression vl = arg.args[0].evaluate();
			if (name.equals("width") && vl.getType() == Expression.NUMBER) {
				width = (int) ((Complex) vl).real;
			}
			if (name.equals("height") && vl.getType() == Expression.NUMBER) {
				height = (int) ((Complex) vl).real;
				hasHeight = true;
			}
			if (name.equals("border") && vl.getType() == Expression.BOOLEAN) {
				showBorder = ((Bool) vl).value;
			}
			if (name.equals("back") && vl.getType() == Expression.BOOLEAN) {
				showBack = ((Bool) vl).value;
			}
			if (name.equals("back") && vl.getType() == Expression.LIST) {
				backColor.setFromFormula((ListValue) vl);
				showBack = true;
			}
			if (name.equals("backalpha") && vl.getType() == Expression.NUMBER) {
				backAlpha = ((Complex) vl).real;
				showBack = true;
			}
		}
	}

	void restoreState() {
		if (saved) {
			compiler.getDrawBuffer().grestore();
		}
	}
}
