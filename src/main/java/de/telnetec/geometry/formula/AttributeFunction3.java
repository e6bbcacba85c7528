/*
 * Implements the three-argument "attribute" script function as a read-then-write on a geometry
 * element's user attributes: it returns the attribute's current text, then stores the third
 * argument in its place. A dirty element or name argument, a first value that is not an element,
 * or a non-string name returns EMPTY and changes nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "attribute", args = 3)
public class AttributeFunction3 extends FormulaFunction {
	public AttributeFunction3(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Formula r = ComplexConstants.EMPTY;

		if (args[0].isDirty() || args[1].isDirty())
			return ComplexConstants.EMPTY;
		else {

			Expression first = args[0].evaluate();
			if (!(first instanceof PGElement)) {
				return ComplexConstants.EMPTY;
			}
			PGElement el = (PGElement) first;

			if (args[1].evaluate().getType() != Expression.STRING) {
				return ComplexConstants.EMPTY;
			}

			String name = args[1].evaluate().toText();

			String obj = el.getUserAttribute(name);

			if (obj != null) {
				// The result is captured before the write below, so the caller sees the old
				// attribute, or EMPTY when none was set.
				r = new StringFormula(compiler, obj.toString());
			}

			Expression evaluate = args[2].evaluate();
			// A dirty third argument clears the attribute by storing null instead of text.
			if (!evaluate.isDirty()) {
				el.setUserAttribute(name, evaluate.toString());
			} else {
				el.setUserAttribute(name, null);
			}
		}
		return r;
	}
}
