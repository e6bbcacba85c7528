/*
 * Implements dist for two lists, as the Euclidean length of their difference, or for two numbers,
 * as the modulus of their difference. Dirty arguments give UNDEFINED. Mixed or other argument
 * types report wrong arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

@CindyScriptFunction(name = "dist", argCount = 2)
public class Distance extends FormulaFunction {

  public Distance(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  /**
   * This scratch vector is not read by evaluate.
   */
  Vec2 scratch = new Vec2();

  @Override
  public Expression evaluate() {
    if (args[0].isDirty() || args[1].isDirty()) {
      return ComplexConstants.UNDEFINED;
    }

    Expression v1 = evaluateParameter(args[0]);
    Expression v2 = evaluateParameter(args[1]);

    if (v1.getType() == Expression.LIST && v2.getType() == Expression.LIST) {
      // difference may return a non-list, for example for incompatible lists, which leads to
      // UNDEFINED below.
      Expression diff = ListValue.difference((ListValue) v1, (ListValue) v2);

      Complex x = new Complex();
      if (diff.getType() == Expression.LIST) {
        // The distance is the square root of the squared norm; for example [3, 4] and [0, 0] give
        // 25 and then 5.
        x.setReal(((ListValue) diff).squaredNorm());
        x.sqrt();
        return x;
      }

      return ComplexConstants.UNDEFINED;
    }

    if (v1.getType() == Expression.NUMBER && v2.getType() == Expression.NUMBER) {
      Complex x = new Complex();

      x.set((Complex) v1);
      x.subtractInPlace((Complex) v2);
      // The modulus of the difference is stored as the real part; for example 1 and 4i give |1 −
      // 4i| = √17.
      x.setReal(x.abs());

      return x;
    }
    reportWrongArguments();
    return ComplexConstants.UNDEFINED;
  }
}
