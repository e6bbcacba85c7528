/*
 * Implements directproduct by building the list of all ordered pairs from two lists. The first
 * list's index is the outer loop. For example, [a, b] and [c, d] give [[a, c], [a, d], [b, c], [b,
 * d]].
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "directproduct", argCount = 2)
public class DirectProduct extends FormulaFunction {

  public DirectProduct(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  @Override
  public Expression evaluate() {
    Expression v1 = args[0].evaluate().toFormula();
    Expression v2 = args[1].evaluate().toFormula();

    if (v1.getType() == Expression.LIST && v2.getType() == Expression.LIST) {
      ListValue r = new ListValue();

      ListValue l1 = (ListValue) v1;
      ListValue l2 = (ListValue) v2;

      // If either list is empty the result is an empty list. The result holds size(l1) × size(l2)
      // pairs.
      for (int j = 0; j < l1.size(); j++) {
        Expression lv1 = l1.get(j);

        for (int i = 0; i < l2.size(); i++) {
          Expression lv2 = l2.get(i);

          // Each pair is a new two-element list that holds the original element values.
          ListValue rv = new ListValue();
          rv.add(lv1);
          rv.add(lv2);
          r.add(rv);
        }
      }
      return r;
    }

    reportWrongArguments();

    return ComplexConstants.UNDEFINED;
  }
}
