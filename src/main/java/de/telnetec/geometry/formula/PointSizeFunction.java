/*
 * Sets the draw buffer's point size from the real part of a number argument and returns that
 * number; any other value emits an error and yields EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name="pointsize", arity=1)
public class PointSizeFunction extends FormulaFunction
{
  public PointSizeFunction(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  @Override
  public Expression evaluate()
  {
    Expression arg = args[0].evaluate();
    if (arg.getType() == Expression.NUMBER) {
      Complex c = (Complex)arg;
      scriptConsole.getDrawBuffer().setPointSize(c.real);
      return c;
    }

    emit();
    return  ComplexConstants.EMPTY;
  }
}
