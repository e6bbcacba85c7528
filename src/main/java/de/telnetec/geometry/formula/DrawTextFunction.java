/*
 * Implements drawtext. The first argument, a two-vector or a three-vector, becomes the draw
 * buffer's origin. The second argument's display string is drawn there at pixel offset (x, y),
 * using the current alignment, bold and italics flags and font. applyOptions reads the options
 * into these fields and into the draw buffer, calling saveGraphics before each change to drawing
 * state, and endText restores graphics state afterwards. DrawTableFunction reuses these fields and
 * both methods.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "drawtext", argCount = 2)
public class DrawTextFunction extends FormulaNode {

	public DrawTextFunction(CindyScriptCompiler cf) {
		super(cf);
	}

	Vec v = new Vec(0, 0, 0);

	/**
	 * x, y, align, bold, italics and font keep their values between evaluations; options only
	 * overwrite them, so an offset set once stays until it is changed.
	 */
	int x, y, align;

	boolean bold = false;

	boolean italics = false;

	String font = "SansSerif";

	@Override
	public Expression evaluate() {

		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;
		if (args[1].isDirty())
			return ComplexConstants.UNDEFINED;

		Expression loc = evaluateArg(args[0]);
		Expression text = args[1].evaluate();

		// type 14: list
		if (loc.getType() == Expression.LIST) {
			// The two-vector form is tried first, then the three-vector form. A list that is
			// neither draws nothing and skips applyOptions, so there is nothing to restore.
			Vec2 l1 = ((ListValue) loc).toVec2();

			if (l1 != null) {
				applyOptions();

				v.setComplex(l1.firstReal, l1.firstImag, -l1.secondReal, -l1.secondImag, 1, 0);
				compiler.getDrawBuffer().setOrigin(v);
				compiler.getDrawBuffer().drawNobleString(text.toDisplayString(compiler.getConstruction().displayFormat), x, y, align, bold, italics, font);
				endText();
				return ComplexConstants.UNDEFINED;
			}

			Vec l1A = ((ListValue) loc).toVec();
			if (l1A != null) {
				applyOptions();

				v.set(l1A).negateImaginary();
				compiler.getDrawBuffer().setOrigin(v);
				compiler.getDrawBuffer().drawNobleString(text.toDisplayString(compiler.getConstruction().displayFormat), x, y, align, bold, italics, font);
				endText();
				return ComplexConstants.UNDEFINED;
			}

			return ComplexConstants.UNDEFINED;

		}
		else
			emit();
		return ComplexConstants.UNDEFINED;

	}

	void applyOptions() {

		for (OptionArgument curr : getExtras()) {
			String id = curr.getName22();
			Expression s1 = evaluateArg(curr.args[0]);

			// type codes: 1 boolean, 2 number, 13 string, 14 list
			if (s1.getType() == Expression.NUMBER) {

				// Offsets are truncated to whole pixels, so 3.8 becomes 3; alpha and size are read
				// through getAngle().
				switch (id) {
				case "xoffset":
				case "x_offset":
					x = (int) ((Complex) s1).real;
					break;
				case "yoffset":
				case "y_offset":
					y = (int) ((Complex) s1).real;
					break;
				case "alpha":
					saveGraphics();
					compiler.getDrawBuffer().setAlpha(s1.getAngle());
					break;
				case "size":
					saveGraphics();
					compiler.getDrawBuffer().setTextSize(s1.getAngle());
					break;

				}

			}
			if (s1.getType() == Expression.LIST && id.equals("offset")) {
				Vec2 offset = ((ListValue) s1).toVec2();
				if (offset != null) {
					// Only the real parts of an offset pair are used.
					x = (int) offset.firstReal;
					y = (int) offset.secondReal;
				}
			}

			if (s1.getType() == Expression.LIST && id.equals("color")) {
				saveGraphics();
				compiler.getDrawBuffer().setTextColor((ListValue) s1);
			}
			if (s1.getType() == Expression.BOOLEAN && id.equals("bold")) {
				saveGraphics();
				bold = s1.isVariable();
			}
			if (s1.getType() == Expression.BOOLEAN && id.equals("italics")) {
				saveGraphics();
				italics = s1.isVariable();
			}

			if (s1.getType() == Expression.STRING && (id.equals("family") || id.equals("font"))) {
				saveGraphics();
				font = ((StringFormula) s1).text;
			}

			if (s1.getType() == Expression.STRING && id.equals("align")) {
				String alignName = ((StringFormula) s1).text;
				// alignment codes: 0 left, 1 middle, 2 right
				if (alignName.equals("left"))
					align = 0;
				if (alignName.equals("right"))
					align = 2;
				if (alignName.equals("mid"))
					align = 1;
				if (alignName.equals("center"))
					align = 1;
			}
		}
	}

	void endText() {

		restoreGraphics();
	}

}
