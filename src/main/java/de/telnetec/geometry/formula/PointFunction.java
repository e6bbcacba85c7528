/*
 * Accepts a list that passes the color or vector test and returns a typed copy with its kind field
 * set to 1; any other value emits an error and yields EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(name="point", arity=1)
public class PointFunction extends FormulaFunction
{
  public PointFunction(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  Vec scratch = new Vec(0,0,0);

  @Override
  public Expression evaluate()
  {
    Expression arg = args[0].evaluate();
    if (arg.getType() == Expression.LIST && (((ListValue)arg).isColor() || ((ListValue)arg).isVector())) {
      ListValue l=(ListValue)arg.copyTyped();
      l.kind = 1;
      return l;
    }

    emit();
    return ComplexConstants.EMPTY;
  }
}
