/*
 * Implements drawfieldcomplex, which draws the field of a complex function. Before each draw,
 * findVariables chooses which variable receives the complex point z; x and y stay bound to the
 * evaluator's x and y symbols. ComplexFieldSampler then writes each grid point into the Complex
 * fields and evaluates the formula. Drawing is bracketed by applyDrawStyle and
 * restoreGraphicsState.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;

import java.util.ArrayList;

@CindyScriptFunction(name = "drawfieldcomplex", argCount = 1)
public class DrawFieldComplex extends DrawFunctionBase {

  Point2 tmpPoint = new Point2();
  /**
   * These values are overwritten for every sample and reassigned to the variables, so no new
   * objects are created per point.
   */
  Complex xValue = new Complex();
  Complex yValue = new Complex();
  Complex zValue = new Complex();

  public DrawFieldComplex(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  @Override
  public Expression evaluate() {
    drawFieldOnCanvas();

    return ComplexConstants.UNDEFINED;
  }

  ClockedNode xVariable = null;
  ClockedNode yVariable = null;
  ClockedNode zVariable = null;

  /**
   * z defaults to #. A single variable, a variable named #, or a variable named z replaces it, in
   * that order.
   */
  protected void findVariables() {
    ArrayList nodes = new ArrayList();
    args[0].collectVariables(nodes);

    xVariable = evaluator.symbols.x;
    yVariable = evaluator.symbols.y;
    zVariable = evaluator.symbols.hash;

    // A single variable becomes z whatever its name.
    if (nodes.size() == 1) {
      zVariable = (ClockedNode) nodes.get(0);
      return;
    }

    for (ClockedNode current : (ArrayList<ClockedNode>) nodes) {
      if ("#".equals(current.name)) {
        zVariable = current;
        return;
      }
    }

    for (ClockedNode current : (ArrayList<ClockedNode>) nodes) {
      if ("z".equals(current.name)) {
        zVariable = current;
        return;
      }
    }
  }

  /**
   * The order matters: the style is applied before the variables are chosen and the sampler is
   * created, and the graphics state is restored last.
   */
  private void drawFieldOnCanvas() {
    applyDrawStyle();

    findVariables();

    ComplexFieldSampler sampler = new ComplexFieldSampler(this);
    evaluator.getGraphics().drawField(sampler, drawStyle);
    restoreGraphicsState();
  }
}
