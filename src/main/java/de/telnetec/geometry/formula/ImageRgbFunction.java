/*
 * Reads one pixel of a named image: the first argument names a construction object that must be an
 * ImageHolder, and the next two give the x and y coordinates through their real parts. The result
 * is the list [red, green, blue, alpha] as 0–255 Color components. Any dirty argument, a
 * non-string name, non-number coordinates or a missing image give UNDEFINED without emitting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.GraphicsUtil;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.NamedObject;

import java.awt.Color;

@CindyScriptFunction(a = "imagergb", b = 3)
public class ImageRgbFunction extends FormulaFunction {
	public ImageRgbFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		if (this.args[1].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		if (this.args[2].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}

		// All three arguments are evaluated before any of their types are checked.
		Expression arg0 = this.args[0].evaluate();
		Expression arg1 = this.args[1].evaluate();
		Expression arg2 = this.args[2].evaluate();

		if (!(arg0 instanceof StringFormula)) {
			return ComplexConstants.UNDEFINED;
		}
		String iname = ((StringFormula) arg0).text;
		NamedObject e = this.compiler
				.getConstruction().getNamedObject(iname);
		if (arg1.getType() == Expression.NUMBER && arg2.getType() == Expression.NUMBER
				&& e instanceof ImageHolder) {

			double x = ((Complex) arg1).real;
			double y = ((Complex) arg2).real;

			Color c = GraphicsUtil.getPixelColor(((ImageHolder) e).getImage(), x, y);

			ListValue ret = new ListValue();
			ret.add(new Complex(c.getRed()));
			ret.add(new Complex(c.getGreen()));
			ret.add(new Complex(c.getBlue()));
			ret.add(new Complex(c.getAlpha()));
			return ret;
		}
		return ComplexConstants.UNDEFINED;

	}
}
