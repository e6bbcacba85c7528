/*
 * Two-argument plot that varies the variable given as the second argument, falls back to the
 * single-argument choice when that argument is not a plain variable reference, and draws nothing
 * when either argument is dirty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.ComplexConstants;

@CindyScriptFunction(name = "plot", arity = 2)
public class PlotWithVariable extends CurvePlot {

  public PlotWithVariable(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  protected VariableRef findPlotVariable() {
    if (args[1] instanceof VariableRef) {
      return (VariableRef) args[1];
    }
    return super.findPlotVariable();
  }

  @Override
  public Expression evaluate() {
    if (args[0].isDirty() || args[1].isDirty())
      return ComplexConstants.EMPTY;
    else
      return super.evaluate();
  }

}
