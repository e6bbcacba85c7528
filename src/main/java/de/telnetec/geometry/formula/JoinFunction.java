/*
 * Builds the line through two points given as homogeneous coordinate lists by taking their cross
 * product.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(a = "join", b = 2)
public class JoinFunction extends FormulaNode {
    public JoinFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    /**
     * Scratch vector that each call overwrites with the cross product before it is turned into the
     * result list.
     */
    Vec cross = new Vec(0.0, 0.0, 0.0);
    
    @Override
    public Expression evaluate() {
        // A dirty argument is rejected silently before evaluation; an argument that turns dirty
        // through evaluateArg is reported by emit() below.
        if(args[0].isDirty() || args[1].isDirty())
            return ComplexConstants.UNDEFINED;
        
        Expression v0 = evaluateArg(args[0]);
        Expression v1 = evaluateArg(args[1]);

        if(v0.isDirty() || v1.isDirty()) {
            emit();
            return ComplexConstants.UNDEFINED;
        }
        else {
            // Non-lists, and lists whose toVec returns null, give UNDEFINED without emit().
            if(!(v0 instanceof ListValue) || !(v1 instanceof ListValue))
                return ComplexConstants.UNDEFINED;
            Vec p0 = ((ListValue)v0).toVec();
            Vec p1 = ((ListValue)v1).toVec();

            if(p0 == null || p1 == null) 
                return ComplexConstants.UNDEFINED;

            // Example: (0, 0, 1) and (1, 0, 1) give (0·1 − 1·0, 1·1 − 0·1, 0·0 − 0·1) = (0, 1, 0),
            // the line y = 0.
            cross.setCross(p0, p1);
            ListValue l = cross.toFormula();
            // 2 marks the list as a line
            l.kind = 2;
            return l;
        }
    }

}
