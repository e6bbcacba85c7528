/*
 * Function parallel/para builds a 3-vector from two list arguments. It orders the arguments into a
 * and b by their kind codes, crosses b with the fixed z axis, applies multiplyQuaternion with a,
 * and normalizes using the combined state of both inputs. The result is returned with kind 2.
 * Dirty lists emit and give undefined, while non-list arguments give undefined without emitting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = { "parallel", "para" }, argCount = 2)
public class ParallelFunction extends FormulaNode {

    private static final Vec zAxis = new Vec( 0, 0, 1 );

    public ParallelFunction( CindyScriptCompiler compiler ) {
        super(compiler);
    }

    // Reused across calls; each call overwrites it before converting it with toFormula.
    Vec result = new Vec(0,0,0);
    
    public Expression evaluate() {
        Expression p0 = evaluateListArg( args[0] );
        Expression p1 = evaluateListArg( args[1] );

        if ( p0.getType() == Expression.LIST 
            && p1.getType() == Expression.LIST) {
            ListValue arg0 = (ListValue)p0;
            ListValue arg1 = (ListValue)p1;
            if ((!arg0.isDirty()) && (!arg1.isDirty())) {

                int arg0Kind = arg0.kind;
                int arg1Kind = arg1.kind;
                Vec a = null;
                Vec b = null;

                // Across these cases, a is the kind-1 argument if there is one and otherwise the
                // kind-0 one, and b is the other argument. Equal kinds 1 and 1, or 2 and 2, or any
                // other code leave a null and give undefined.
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
                        // normalizeMaxChecked receives the state bits of both inputs ORed
                        // together.
                        result.setCross( b,zAxis).multiplyQuaternion(a)
                            .normalizeMaxChecked(a.state|b.state);
                        result.kind = 2;
                        return result.toFormula();
                        
                }
                return ComplexConstants.UNDEFINED;
            }
            else {
                emit();
            }
        }
        return ComplexConstants.UNDEFINED;
    }

}
