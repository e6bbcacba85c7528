/*
 * Implements createimage(name, width, height): it makes an image of the given size through
 * ImageFactory and adds it to the construction under that name, first removing a holder already
 * found by that name. It always returns NOTHING, and wrong argument types do nothing and are not
 * emitted.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.NOTHING;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.ImageHolder;
import de.telnetec.toolkit.ImageFactory;

import java.awt.image.BufferedImage;

@CindyScriptFunction(name = "createimage", arity = 3)
public class CreateImageFunction extends FormulaFunction {
	public CreateImageFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return NOTHING;
		if (args[1].isDirty())
			return NOTHING;
		if (args[2].isDirty())
			return NOTHING;
		Expression e1 = evaluateArg(args[1]);
		Expression e2 = evaluateArg(args[2]);
		Expression e0 = args[0].evaluate();

		if (e1.getType() == Expression.NUMBER
				&& e2.getType() == Expression.NUMBER
				&& e0.getType() == Expression.STRING) {

			double width = ((Complex) e1).real;
			double height = ((Complex) e2).real;
			String name = ((StringFormula) e0).text;

			// The int cast truncates the real parts, so a width of 99.7 gives 99 pixels.
			BufferedImage img = ImageFactory
					.create((int) width, (int) height);

			ImageHolder h = new ImageHolder(img, name);

			ImageHolder ih = (ImageHolder) compiler.getConstruction()
					.findByName(name);

			if (ih != null) {
				compiler.getConstruction().remove(ih);
			}
			compiler.getConstruction().add(h);

		}
		return NOTHING;
	}

}
