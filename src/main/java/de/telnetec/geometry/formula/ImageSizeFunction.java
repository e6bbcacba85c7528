package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ImageHolder;
import de.telnetec.ports.NamedObject;

/**
 * Looks up a named construction object and, when it is an ImageHolder, returns its width and
 * height as a Vec2. A name that is not a string, an unknown name or a non-image object all give
 * UNDEFINED.
 */
@CindyScriptFunction(a = "imagesize", b = 1)
public class ImageSizeFunction extends FormulaFunction {
	public ImageSizeFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression arg = this.args[0].evaluate();
		if (arg instanceof StringFormula) {
			String name = ((StringFormula) arg).text;
			NamedObject e = this.compiler
					.getConstruction().getNamedObject(name);
			if (e != null) {
				if (e instanceof ImageHolder) {
					return new Vec2(
							((ImageHolder) e).getWidth(),
							((ImageHolder) e).getHeight());
				}
			}
		}
		return ComplexConstants.UNDEFINED;
	}
}
