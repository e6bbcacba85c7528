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
    // A dirty right side yields EMPTY without an error.
    if (args[1].isDirty()) {
      return ComplexConstants.EMPTY;
    }
    // A dirty left side acts as unary plus. A number is returned as a new Complex, so the result
    // does not share the operand's object.
    if (args[0].isDirty()) {
      Expression right = evaluateArg(args[1]);
      if (right.getType() == 2) {
        Complex num = new Complex();
        num.set((Complex)right);
        return num;
      }
      if (right.getType() == 14) {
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
    if (left.getType() != 13 && right.getType() != 13)
    {
      if (left.getType() == 2 && right.getType() == 2)
      {
        Complex sum = new Complex();
        sum.sumOf((Complex) left, (Complex) right);
        return sum;
      }
      if (left.getType() == 14 && right.getType() == 14)
      {
        return ListValue.concatenate((ListValue)left, (ListValue)right);
      }
      emit();
      return ComplexConstants.EMPTY;
    }
    StringFormula sl = new StringFormula(scriptConsole);
    String sleft, sright;
    // A dirty side shows as "___" in the joined text.
    if (!left.isDirty()) sleft = left.toDisplayString();
    else sleft = "___";
    if (!right.isDirty()) sright = right.toDisplayString();
    else sright = "___";
    sl.setName(sleft+sright);
    return sl;
  }
}
