/*
 * Implements det with one argument. The list value computes the determinant itself; a dirty
 * argument gives UNDEFINED, and non-list values report wrong arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "det", argCount = 1)
public class DeterminantOfList extends FormulaFunction {

  public DeterminantOfList(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  @Override
  public Expression evaluate() {
    // A dirty argument is rejected before evaluation, so no error is reported for it.
    if (args[0].isDirty()) {
      return ComplexConstants.UNDEFINED;
    }
    Expression argument = args[0].evaluate().toFormula();
    if (argument.getType() == Expression.LIST) {
      return ((ListValue) argument).determinant();
    }
    reportWrongArguments();
    return ComplexConstants.UNDEFINED;
  }
}
