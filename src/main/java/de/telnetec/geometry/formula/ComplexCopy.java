/*
 * Implements a script function that evaluates its single argument and copies the list it yields
 * into a new Complex number. A dirty argument, or a list that converts to nothing, gives
 * UNDEFINED. Any other value type reports wrong arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

public class ComplexCopy extends FormulaFunction {

  public ComplexCopy(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  @Override
  public Expression evaluate() {
    if (args[0].isDirty()) {
      return ComplexConstants.UNDEFINED;
    }
    // toFormula is applied before the type test, so only values that become a LIST at that point
    // are accepted.
    Expression argument = args[0].evaluate().toFormula();
    if (argument.getType() == Expression.LIST) {
      ListValue first = (ListValue) argument;
      Complex x = new Complex();
      Complex value = first.toComplex();
      if (value == null) {
        return ComplexConstants.UNDEFINED;
      }
      // The result is a fresh Complex filled from the converted value rather than the value
      // itself.
      x.set(value);
      return x;
    }
    reportWrongArguments();
    return ComplexConstants.UNDEFINED;
  }
}
