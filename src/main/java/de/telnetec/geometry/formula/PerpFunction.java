/*
 * Function perp(v) with one argument turns a two-dimensional vector of complex entries (x, y) into
 * (-y, x), keeping real and imaginary parts paired.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = { "perp", "perpendicular" }, argCount = 1)
public class PerpFunction extends FormulaNode {

    public PerpFunction( CindyScriptCompiler compiler ) {
        super(compiler);
    }

    // Reused across calls; each call overwrites it.
    private Vec2 result = new Vec2();
    public Expression evaluate() {
        Expression p0 = evaluateArg( args[0] );

        if ( p0.getType() == Expression.LIST 
            && ((ListValue)p0).isTwoDimensional()) {
            Vec2 p = ((ListValue)p0).toVec2();
            // Example: [3, 4] becomes [-4, 3].
            result.setAll(-p.secondReal,-p.secondImag,p.firstReal,p.firstImag);
            return result.toFormula();
        }
        emit();
        return ComplexConstants.UNDEFINED;
    }

}
