/*
 * Calls a function-like value with no arguments. If the argument evaluates to a FunctionResolver
 * it is resolved with an empty list; otherwise the result is UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "keys", b = 1)
public class KeysFunction extends FormulaNode {
    public KeysFunction(CindyScriptCompiler scompiler) {
		super(scompiler);
    }
	
	@Override
	public Expression evaluate() {
		if(args[0].isDirty()) 
			return ComplexConstants.UNDEFINED;
		
		Expression r0 = args[0].evaluate();
		
		if(r0 instanceof FunctionResolver) {
			FunctionResolver f = (FunctionResolver) r0;
			return f.resolve(compiler, new ListValue());
		}
		else
			return ComplexConstants.UNDEFINED;
	}
}
