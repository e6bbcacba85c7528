/*
 * Implements drawtable on top of DrawTextFunction, reusing its origin vector v, its text offsets x
 * and y, its alignment and its option handling. A flat list is drawn as one column of cells, or as
 * one row with flip. A list that contains any list is drawn as rows of cells, transposed with
 * flip. Cell size, border, background and depth come from applyOptions, which also runs the
 * parent's options. The grid is drawn before the text, and endText restores graphics state
 * afterwards.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "drawtable", argCount = 2)
public class DrawTableFunction extends DrawTextFunction {

	public DrawTableFunction(CindyScriptCompiler cf) {
		super(cf);
	}

	boolean heightSet = false;

	boolean tableBold = false;

	boolean tableItalics = false;

	String tableFont = "SansSerif";

	@Override
	public Expression evaluate() {

		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;
		if (args[1].isDirty())
			return ComplexConstants.UNDEFINED;

		Expression loc = evaluateArg(args[0]);
		ListValue text = args[1].evaluate().toFormula();

		// Depth is guessed from the data, but applyOptions runs afterwards, so a depth option
		// overrides the guess.
		depth = 1;
		if (text == null)
			return ComplexConstants.UNDEFINED;

		// type 14: list; a list of lists is drawn as a two-dimensional table
		for (int i = 0; i < text.size(); i++)
			if (text.get(i).getType() == Expression.LIST)
				depth = 2;

		if (loc.getType() == Expression.LIST) {
			applyOptions();
			Vec2 l1;
			Vec l1A;

			// Without a height option the cell height follows the text size: size 20 gives 32, and
			// both offsets are then (int)(9.6) = 9.
			if (!heightSet)
				cellHeight = (int) (compiler.getDrawBuffer().getTextSize() * 1.6);

			int yOffset = (int) (cellHeight * 0.3);
			int xOffset = (int) (cellHeight * 0.3);

			// alignment codes: 0 left, 1 middle, 2 right
			int xPos = 0;
			// With the default width 100 and an offset of 9, left gives xPos 9, middle gives 50
			// and right gives 91.
			if (align == 0)
				xPos = xPos + xOffset;
			if (align == 1)
				xPos = cellWidth / 2;
			if (align == 2)
				xPos = cellWidth - xOffset;

			ListValue line;

			int maxWidth = 1, maxHeight = 1;

			switch (depth) {
			case 1:
				if (((ListValue) loc).isTwoVector()) {
					l1 = ((ListValue) loc).toVec2();
					// The origin takes the second coordinate with both its real and imaginary
					// parts negated, and the third coordinate is set to 1.
					v.setComplex(l1.firstReal, l1.firstImag, -l1.secondReal, -l1.secondImag, 1, 0);
				}
				else if (((ListValue) loc).isThreeVector()) {
					l1A = ((ListValue) loc).toVec();
					v.setComplex(l1A.x, l1A.xImag, -l1A.y, -l1A.yImag, l1A.z, l1A.zImag);
				}
				else
					return ComplexConstants.UNDEFINED;

				maxWidth = text.size();

				if (border)
					drawGrid(maxWidth, 1);

				for (int x = 0; x < text.size(); x++) {
					Expression s = text.get(x);
					compiler.getDrawBuffer().setOrigin(v);

					// Unflipped, entry x sits at a y offset of (maxWidth-1-x)*cellHeight, so the
					// first entry gets the largest offset. Flipped, the entries advance by
					// cellWidth along x at a common y.
					if (flip)
						compiler.getDrawBuffer().drawNobleString(s.toDisplayString(compiler.getConstruction().displayFormat), this.x + x * cellWidth + xPos, -(-this.y - yOffset),
										align, tableBold, tableItalics, tableFont);
					else
						compiler.getDrawBuffer().drawNobleString(s.toDisplayString(compiler.getConstruction().displayFormat), this.x + xPos, -(-(maxWidth - 1 - x) * cellHeight - this.y - yOffset),
										align, tableBold, tableItalics, tableFont);

				}

				break;

			case 2:
				if (((ListValue) loc).isTwoVector()) {
					l1 = ((ListValue) loc).toVec2();
					v.setComplex(l1.firstReal, l1.firstImag, -l1.secondReal, -l1.secondImag, 1, 0);
				}
				else if (((ListValue) loc).isThreeVector()) {
					l1A = ((ListValue) loc).toVec();
					v.setComplex(l1A.x, l1A.xImag, -l1A.y, -l1A.yImag, l1A.z, l1A.zImag);
				}
				else
					return ComplexConstants.UNDEFINED;

				maxHeight = text.size();

				// maxWidth becomes the length of the longest row; rows that toFormula turns into
				// null are skipped here and below.
				for (Expression l : text) {
					l = l.toFormula();

					if (l != null)
						maxWidth = Math.max(maxWidth, ((ListValue) l).size());
				}

				if (border)
					drawGrid(maxHeight, maxWidth);

				for (int row = 0; row < text.size(); row++) {
					line = text.get(row).toFormula();
					if (line == null)
						continue;
					for (int col = 0; col < line.size(); col++) {
						Expression s = line.get(col);
						compiler.getDrawBuffer().setOrigin(v);
						if (flip)
							compiler.getDrawBuffer().drawNobleString(s.toDisplayString(compiler.getConstruction().displayFormat), this.x + row * cellWidth + xPos, -(-this.y - (maxWidth - col - 1)
											* cellHeight - yOffset), align, tableBold, tableItalics, tableFont);
						else
							compiler.getDrawBuffer().drawNobleString(s.toDisplayString(compiler.getConstruction().displayFormat), this.x + col * cellWidth + xPos,
											-(-this.y - (maxHeight - row - 1) * cellHeight - yOffset), align, tableBold, tableItalics, tableFont);
					}
				}

				break;
			}

			endText();
			return ComplexConstants.UNDEFINED;
		}
		else
			emit();
		return ComplexConstants.UNDEFINED;

	}

	private void drawGrid(int xsteps, int ysteps) {
		compiler.getDrawBuffer().gsave();
		if (flip) {
			int tmp = xsteps;
			xsteps = ysteps;
			ysteps = tmp;
		}

		compiler.getDrawBuffer().setOrigin(v);

		// The background fill has its own gsave and grestore, so its alpha and fill colour do not
		// reach the grid lines.
		if (hasBack) {
			compiler.getDrawBuffer().gsave();
			compiler.getDrawBuffer().setAlpha(backAlpha);
			compiler.getDrawBuffer().setPolyColor(backColor);
			compiler.getDrawBuffer().setOrigin(v);
			compiler.getDrawBuffer().fillAbsRect(0, 0, ysteps * cellWidth, xsteps * cellHeight);
			compiler.getDrawBuffer().grestore();
		}
		for (int y = 0; y <= xsteps; y++)
			compiler.getDrawBuffer().drawAbsSegment(0, y * cellHeight, ysteps * cellWidth, y * cellHeight);

		for (int x = 0; x <= ysteps; x++)
			compiler.getDrawBuffer().drawAbsSegment(x * cellWidth, 0, x * cellWidth, xsteps * cellHeight);

		// outer border is drawn one unit thicker
		compiler.getDrawBuffer().setLineSize(compiler.getDrawBuffer().getLineSize() + 1);

		compiler.getDrawBuffer().drawAbsSegment(0, xsteps * cellHeight, ysteps * cellWidth, xsteps * cellHeight);
		compiler.getDrawBuffer().drawAbsSegment(0, 0, ysteps * cellWidth, 0);
		compiler.getDrawBuffer().drawAbsSegment(ysteps * cellWidth, 0, ysteps * cellWidth, xsteps * cellHeight);
		compiler.getDrawBuffer().drawAbsSegment(0, 0, 0, xsteps * cellHeight);

		// This grestore undoes the thicker line size and the origin set in this method.
		compiler.getDrawBuffer().grestore();

	}

	/**
	 * cellWidth, flip and border persist between evaluations because applyOptions does not reset
	 * them; cellHeight is recomputed unless a height option is given.
	 */
	int cellWidth = 100, cellHeight = 20;

	double d = 0, depth2 = 0;

	int depth = 1;

	boolean flip = false;
	boolean border = true;

	@Override
	void applyOptions() {
		hasBack = false;
		heightSet = false;
		d = 0;
		depth2 = 0;

		super.applyOptions();

		for (int i = 0; i < getExtras().size(); i++) {
			OptionArgument curr = getExtras().get(i);

			String id = curr.getName22();
			Expression s1 = curr.args[0].evaluate();

			// type codes: 1 boolean, 2 number, 14 list
			if (id.equals("depth") && s1.getType() == Expression.NUMBER) {
				// depth is truncated and clamped to 1 or 2, so 0 gives 1 and 3.5 gives 2.
				depth = (int) ((Complex) s1).real;

				if (depth < 1)
					depth = 1;
				if (depth > 2)
					depth = 2;
			}

			if (id.equals("width") && s1.getType() == Expression.NUMBER)
				cellWidth = (int) ((Complex) s1).real;
			if (id.equals("height") && s1.getType() == Expression.NUMBER) {
				cellHeight = (int) ((Complex) s1).real;
				heightSet = true;
			}
			if (id.equals("flip") && s1.getType() == Expression.BOOLEAN)
				flip = ((Bool) s1).value;

			if (id.equals("border") && s1.getType() == Expression.BOOLEAN)
				border = ((Bool) s1).value;

			if (id.equals("back") && s1.getType() == Expression.BOOLEAN)
				hasBack = ((Bool) s1).value;

			// A colour list for back also switches the background on, as does backalpha.
			if (id.equals("back") && s1.getType() == Expression.LIST) {
				backColor.setFromFormula((ListValue) s1);
				hasBack = true;
			}
			if (id.equals("backalpha") && s1.getType() == Expression.NUMBER) {
				backAlpha = ((Complex) s1).real;
				hasBack = true;
			}
		}

	}

	Vec backColor = new Vec(1, 1, 1);

	double backAlpha = 0.5;

	boolean hasBack = true;

}
