/*
 * Two-argument perp orders its two list arguments by kind into a and b. It crosses Euclidean.I.M
 * with b, applies multiplyQuaternion with a, normalizes with normalizeMax, and returns the result
 * with kind 2. Dirty arguments give undefined, both before and after evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = { "perp", "perpendicular" }, argCount = 2)
public class PerpThroughFunction extends FormulaNode {

    public PerpThroughFunction( CindyScriptCompiler compiler ) {
        super(compiler);
    }

    // Reused across calls; each call overwrites it.
    private Vec result = new Vec(0,0,0);
    public Expression evaluate() {
        // Dirty argument formulas are rejected before any evaluation, and the evaluated lists are
        // checked again below.
        if (args[0].isDirty() || args[1].isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        
        Expression p0 = evaluateListArg( args[0] );
        if (p0.isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        ListValue arg0 = (ListValue)p0;
        
        Expression p1 = evaluateListArg( args[1] );
        if (p1.isDirty()) {
            return ComplexConstants.UNDEFINED;
        }
        ListValue arg1 = (ListValue)p1;
        if ((!arg0.isDirty()) && (!arg1.isDirty())) {

            int arg0Kind = arg0.kind;
            int arg1Kind = arg1.kind;
            Vec a = null;
            Vec b = null;

            // Across these cases, a is the kind-1 argument if there is one and otherwise the
            // kind-0 one, and b is the other argument. Equal kinds 1 and 1, or 2 and 2, or any
            // other code give undefined.
            if (arg0Kind==1 && arg1Kind==2)  {
                a = arg0.toVec();
                b = arg1.toVec();
            }
            if (arg0Kind==2 && arg1Kind==1)  {
                a = arg1.toVec();
                b = arg0.toVec();
            }
            if (arg0Kind==1 && arg1Kind==0)  {
                a = arg0.toVec();
                b = arg1.toVec();
            }
            if (arg0Kind==2 && arg1Kind==0)  {
                a = arg1.toVec();
                b = arg0.toVec();
            }
            if (arg0Kind==0 && arg1Kind==2)  {
                a = arg0.toVec();
                b = arg1.toVec();
            }
            if (arg0Kind==0 && arg1Kind==1)  {
                a = arg1.toVec();
                b = arg0.toVec();
            }
            if (arg0Kind==0 && arg1Kind==0)  {
                a = arg0.toVec();
                b = arg1.toVec();
            }
            if (a !=null && b!=null) {
                    // Unlike parallel, the cross product puts the fixed vector first and
                    // normalizes without passing any state bits.
                    result.setCross( Euclidean.I.M,b)
                        .multiplyQuaternion(a).normalizeMax();
                    result.kind = 2;
                    return result.toFormula();
            }
            return ComplexConstants.UNDEFINED;
        }
        else {
            emit();
        }
        return ComplexConstants.UNDEFINED;
    }

}
