/*
 * Implements drawcircle, which takes a centre list and a radius number and draws a Euclidean
 * circle. Its own applyStyleOptions handles size, linesize, alpha, colour and dash modifiers.
 * Unlike draw, it calls saveStateOnce only before a modifier actually changes graphics, and it
 * restores through restoreSavedState.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "drawcircle", argCount = 2)
public class DrawCircle extends FormulaFunction {

  public DrawCircle(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  /**
   * The centre is reused as a scratch buffer across calls.
   */
  private Vec center = new Vec(0.0, 0.0, 0.0);

  @Override
  public Expression evaluate() {
    // Dirty arguments return before any style is applied, so no state is saved.
    if (args[0].isDirty() || args[1].isDirty()) {
      return ComplexConstants.UNDEFINED;
    }

    Expression v1 = evaluateParameter(args[0]);
    Expression v2 = evaluateParameter(args[1]);

    // Only a list centre with a number radius is drawn; any other combination reports wrong
    // arguments.
    if (v1.getType() == Expression.LIST && v2.getType() == Expression.NUMBER) {
      applyStyleOptions();

      v1.drawInto(center);
      // The centre's imaginary part is negated in the same way as point lists in draw.
      center.negateImaginary();

      // Only the real part of the radius is used; for example 2 + 3i draws a radius of 2.
      evaluator.getGraphics().drawEuclideanCircle(center, ((Complex) v2).real);

      restoreGraphicsState();
      return ComplexConstants.UNDEFINED;
    }
    reportWrongArguments();
    return ComplexConstants.UNDEFINED;
  }

  private void restoreGraphicsState() {
    restoreSavedState();
  }

  /**
   * graphicsSaved is cleared before the loop, and saveStateOnce is called before each graphics
   * change. If no modifier applies, saveStateOnce is not called here at all.
   */
  private void applyStyleOptions() {
    graphicsSaved = false;
    double nDash = 0;
    int nForceStyle = -1;
    for (int i = 0; i < getModifiers().size(); i++) {
      OptionArgument modifier = getModifiers().get(i);
      String name = modifier.getName22();

      // The first argument of each modifier is evaluated directly.
      Expression arg = modifier.args[0].evaluate();

      if (arg.getType() == Expression.NUMBER) {
        // Here size sets only the line size, because a circle has no point size.
        if (name.equals("size")) {
          saveStateOnce();
          evaluator.getGraphics().setLineSize(((Complex) arg).real);
        } else if (name.equals("linesize")) {
          saveStateOnce();
          evaluator.getGraphics().setLineSize(((Complex) arg).real);
        } else if (name.equals("alpha")) {
          saveStateOnce();
          evaluator.getGraphics().setAlpha(((Complex) arg).real);
        } else if (name.equals("dashing")) {
          saveStateOnce();
          nDash = arg.getAngle();
          evaluator.getGraphics().setLineDash(nDash);
        } else if (name.equals("dashtype")) {
          saveStateOnce();
          // Values of dashtype outside 1 to 4 become 0, as in draw.
          nForceStyle = (int) arg.getAngle();
          if (nForceStyle < 1 || nForceStyle > 4) {
            nForceStyle = 0;
          }
          evaluator.getGraphics().setDashType(nForceStyle);
        }
      } else if (name.equals("color") && arg.getType() == Expression.LIST) {
        saveStateOnce();
        evaluator.getGraphics().setLineColor((ListValue) arg);
      } else if (name.equals("linecolor") && arg.getType() == Expression.LIST) {
        saveStateOnce();
        evaluator.getGraphics().setLineColor((ListValue) arg);
      } else if (name.equals("dashpattern")
          && arg.getType() == Expression.LIST
          && ((ListValue) arg).isNumeric()) {
        saveStateOnce();
        ListValue pvec = (ListValue) arg;
        int nCount = pvec.size();
        // An odd-length pattern repeats its first entry, so [3, 1, 2] becomes [3, 1, 2, 3].
        if (pvec.size() % 2 != 0) {
          nCount++;
        }
        float[] dashpattern = new float[nCount];
        for (int j = 0; j < pvec.size(); j++) {
          dashpattern[j] = (float) ((Complex) pvec.get(j)).real;
        }
        if (pvec.size() % 2 != 0) {
          dashpattern[nCount - 1] = dashpattern[0];
        }
        evaluator.getGraphics().setDashPattern(dashpattern);
      }
    }

    // A positive dashing with no dashtype forces dash type 2, after making sure the state has been
    // saved.
    if (nDash > 0 && nForceStyle == -1) {
      saveStateOnce();
      evaluator.getGraphics().setDashType(2.0);
    }
  }
}
