/*
 * Implements the "+" operator and the two-argument add function. A dirty second operand yields
 * EMPTY, a dirty first operand turns it into a unary plus, and otherwise the two values are
 * combined by type. Two numbers are summed into a fresh Complex, and if either side is text, both
 * sides are rendered with toDisplayString and joined into a StringFormula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name="add", arity=2)
@CindyScriptOperator(symbol="+", precedence=200)
public class AddOperator extends FormulaFunction
{

  public AddOperator(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  @Override
  public Expression evaluate()
  {
    // When the right side is dirty the result is EMPTY, before the left side is ever evaluated.
    if (args[1].isDirty()) {
      return ComplexConstants.EMPTY;
    }
    // Unary case, such as "+x": only a number or a list is accepted, returned as a new Complex or
    // a typed copy; anything else emits an error.
    if (args[0].isDirty()) {
      Expression right = evaluateArg(args[1]);
      if (right.getType() == Expression.NUMBER) {
        Complex num = new Complex();
        num.set((Complex)right);
        return num;
      }
      if (right.getType() == Expression.LIST) {
        ListValue lv = (ListValue) right.copyTyped();
        return lv;
      }
      emit();
      return ComplexConstants.EMPTY;
    }
    Expression left = evaluateArg(args[0]);
    Expression right = evaluateArg(args[1]);
    // Type 13 on either side switches to text joining below. Otherwise: two numbers add, two lists
    // add entry by entry, any other mix emits an error.
    if (left.getType() != Expression.STRING && right.getType() != Expression.STRING)
    {
      if (left.getType() == Expression.NUMBER && right.getType() == Expression.NUMBER)
      {
        Complex sum = new Complex();
        sum.sumOf((Complex) left, (Complex) right);
        return sum;
      }
      if (left.getType() == Expression.LIST && right.getType() == Expression.LIST)
      {
        return ListValue.concatenate((ListValue)left, (ListValue)right);
      }
      emit();
      return ComplexConstants.EMPTY;
    }
    // A dirty side appears as "___" in the joined text, so "a" plus a dirty value gives "a___".
    StringFormula sl = new StringFormula(scriptConsole);
    String sleft, sright;
    if (!left.isDirty()) sleft = left.toDisplayString();
    else sleft = "___";
    if (!right.isDirty()) sright = right.toDisplayString();
    else sright = "___";
    sl.setName(sleft+sright);
    return sl;
  }
}
