/*
 * Implements clearlayer and emptylayer. A number argument selects the draw buffer at the integer
 * part of its real value, clears that buffer and is returned. Any other argument calls emit() and
 * yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = {"clearlayer", "emptylayer"}  ,argCount = 1)
public class ClearLayerFunction2 extends FormulaNode {

	public ClearLayerFunction2(CindyScriptCompiler cf) {
		super(cf);
	}

	@Override
	public Expression evaluate() {
		Expression n = args[0].evaluate();

		// type 2: number
		if (n.getType() == Expression.NUMBER) {
			Complex l = (Complex) n;
			// The cast to int truncates toward zero, so 2.7 selects buffer 2.
			int index = (int) l.real;
			compiler.setDrawBufferIndex(index);
			compiler.getDrawBuffer().clear();
			return l;
		} else

			emit();
		return ComplexConstants.UNDEFINED;
	}
}
