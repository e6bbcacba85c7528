/*
 * Logical or, usable both as the function or(a, b) and as the operator %. It compares two Bool
 * values with the non-short-circuit |.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

@CindyScriptFunction(names = {"or"}, argCount = 2)
@CindyScriptOperator(symbol = "%", precedence = 350)
public class OrFunction extends BooleanBinaryFunction {
    
    
    public OrFunction( CindyScriptCompiler compiler ) {
        super(compiler);
    }

    boolean compare(Bool a, Bool b) {
        return a.isTrue() | b.isTrue();
    }    
}
