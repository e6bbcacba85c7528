/*
 * Implements "transpose(m)". The argument is resolved, and if it is a list, the list's own
 * transpose result is returned; if that result is null, or the value is not a list, the call
 * yields emit() and UNDEF.
 */
package de.telnetec.geometry.formula;

import static de.telnetec.math.ComplexConstants.UNDEF;

import de.telnetec.math.Expression;

@CindyScriptFunction(name = "transpose", args = 1)
public class TransposeFunction extends FormulaNode {

	public TransposeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return UNDEF;
		
		// resolve() runs before the type test, so what gets checked is the value the argument
		// resolves to.
		Expression res = args[0].evaluate().resolve();
		if (res.getType() == Expression.LIST) {
			ListValue l = ((ListValue)res).transpose();
			// A null from transpose counts as failure.
			if (l != null)
				return l;
		}
		emit();
		return UNDEF;
	}



}
// end of file
