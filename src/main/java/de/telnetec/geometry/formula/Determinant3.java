/*
 * Implements det with three arguments. The function evaluates each argument, converts the three
 * lists to vectors and fills a new Complex through productOf3Vec. If the three arguments are lists
 * but a conversion yields null, the result is UNDEFINED without an error. Non-list arguments also
 * give UNDEFINED, and they report wrong arguments as well.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "det", argCount = 3)
public class Determinant3 extends FormulaFunction {

  public Determinant3(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  @Override
  public Expression evaluate() {
    Expression v1 = evaluateParameter(args[0]);
    Expression v2 = evaluateParameter(args[1]);
    Expression v3 = evaluateParameter(args[2]);

    if (v1.getType() == Expression.LIST
        && v2.getType() == Expression.LIST
        && v3.getType() == Expression.LIST) {
      Vec l1 = ((ListValue) v1).toVec();
      Vec l2 = ((ListValue) v2).toVec();
      Vec l3 = ((ListValue) v3).toVec();

      // toVec can return null, for example for a list that is not numeric; that case is treated as
      // undefined.
      if (l1 != null && l2 != null && l3 != null) {
        Complex x = new Complex();
        x.productOf3Vec(l1, l2, l3);
        return x;
      }

      return ComplexConstants.UNDEFINED;
    }

    reportWrongArguments();
    return ComplexConstants.UNDEFINED;
  }
}
