/*
 * Removes the construction element named by a string argument. A dirty or non-string argument, or
 * a name with no element, changes nothing, and the result is always the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.ImageHolder;

@CindyScriptFunction(name = "removeimage", arity = 1)
// removes the image with name $name$ from the construction.
public class RemoveImageFunction extends FormulaFunction {

	public RemoveImageFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		final Expression arg0 = args[0].evaluate();
		if (arg0.getType() == Expression.STRING) {
			final String text = ((StringFormula) arg0).text;
			// The element found must be an ImageHolder for this cast to succeed; null passes the
			// cast and is handled next.
			final ImageHolder w = (ImageHolder) compiler.getConstruction().getElement(text);
			if (w != null) {
				compiler.getConstruction().removeElement(w);
			}
		}
		return ComplexConstants.EMPTY;
	}
}
