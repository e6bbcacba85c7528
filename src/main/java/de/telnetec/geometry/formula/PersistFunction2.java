/*
 * Implements "persist(name, value)": stores the evaluated value in the construction's
 * persistedValues under the given string name, and always returns EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "persist", args = 2)
public class PersistFunction2 extends FormulaFunction {
	public PersistFunction2(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		if (args[0].isDirty() || args[1].isDirty())
			return ComplexConstants.EMPTY;

		// The name's type is tested on the argument itself, not on an evaluated result; a
		// non-string name stores nothing.
		if (args[0].getType() == Expression.STRING) {

			String name = args[0].toText();
			compiler.getConstruction().persistedValues.put(name,
					(args[1].evaluate()));

		}

		return ComplexConstants.EMPTY;
	}

}
