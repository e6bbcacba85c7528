/*
 * Implements color(list): converts the list with toColor(), passes it to the draw buffer's
 * setAllColor and returns the same list. A non-list argument goes through emit() and yields
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "color", arity = 1)
public class ColorFunction extends FormulaNode {

	public ColorFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	Vec scratchVec = new Vec(0, 0, 0);

	@Override
	public de.telnetec.math.Expression evaluate() {
		
		de.telnetec.math.Expression a1 = args[0].evaluate();

		if (a1.getTypeId() == LIST) {
			compiler.getDrawBuffer().setAllColor(((ListValue) a1).toColor());
			return a1;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}

}
