/*
 * Implements err, a debug print that outputs the argument's source code and its display string as
 * "code ==> value". A dirty argument prints ___ instead, an aborted run prints nothing, and a null
 * evaluation shows _?_. A missing code text shows as ???, and every path returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(names = "err", argCount = 1)
public class ErrorFunction extends FormulaNode {
	
	boolean hasError;
	Object errorValue;

	public ErrorFunction(CindyScriptCompiler cf) {
		super(cf);
	}
	
	@Override
	public Expression evaluate() {
		

		if(checkAborted()) return ComplexConstants.UNDEFINED;
		
		if (args[0].isDirty()) {
			compiler.getPreferences().print("___");
			return ComplexConstants.UNDEFINED;
		}
		String res = "_?_";
		
		hasError = true;
		Expression expr = args[0].evaluate();
		if(expr != null) res = expr.toDisplayString(compiler.getConstruction().displayFormat);  
		if( args[0].getCode() != null )
			compiler.getPreferences().println( args[0].getCode()+" ==> "+res );
		else
			compiler.getPreferences().println( "??? ==> "+res );
		
		return ComplexConstants.UNDEFINED;
	}
	

	
}
