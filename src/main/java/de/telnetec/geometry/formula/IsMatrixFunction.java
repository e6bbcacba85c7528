/*
 * Reports whether a list argument has matrix shape, judged by ListValue.matrixDimension returning
 * anything other than -1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "ismatrix", b = 1)
public class IsMatrixFunction extends FormulaNode {
    public IsMatrixFunction(CindyScriptCompiler scompiler) {
        super(scompiler);
    }

    @Override
    public Expression evaluate() {
        if(args[0].isDirty())
            return ComplexConstants.UNDEFINED;        
        
        Expression v = args[0].evaluate();
        
        // Unlike the number-matrix check, a non-list argument yields UNDEFINED here rather than
        // false, and a dirty argument does the same.
        if (v.getType() == Expression.LIST) {
            ListValue l = (ListValue) v;
            Bool d = new Bool();

            d.assignValue(l.matrixDimension() != -1);            
            return d;
        }        
        else 
            return ComplexConstants.UNDEFINED;
    }
}
