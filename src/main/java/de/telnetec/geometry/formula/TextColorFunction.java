/*
 * Sets the draw buffer's text colour from a list argument and returns that list. Any non-list
 * value emits and gives the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(a = "textcolor", b = 1)
public class TextColorFunction extends FormulaNode {

	public TextColorFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	Vec color = new Vec(0, 0, 0);
	
	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		
		Expression arg = args[0].evaluate();
		if (arg.getType() == Expression.LIST ) {
			// The list is passed as is, so its length and element types are left for setTextColor
			// to handle.
			compiler.getDrawBuffer().setTextColor((ListValue)arg);
			return arg;
		}

		emit();
		return ComplexConstants.EMPTY;
	}

}
