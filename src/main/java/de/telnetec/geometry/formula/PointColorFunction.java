/*
 * Sets the draw buffer's point color from a list argument and returns that list; any other value
 * emits an error and yields EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(name="pointcolor", arity=1)
public class PointColorFunction extends FormulaFunction
{
  public PointColorFunction(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  private Vec scratch = new Vec(0,0,0);

  @Override
  public Expression evaluate()
  {
    Expression arg = args[0].evaluate();
    // The list's entries are not checked here.
    if (arg.getType() == Expression.LIST) {
      scriptConsole.getDrawBuffer().setPointColor((ListValue)arg);
      return arg;
    }

    emit();
    return ComplexConstants.EMPTY;
  }
}
