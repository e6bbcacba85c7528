/*
 * Implements drawfield, which draws a vector field defined by a formula in its single argument.
 * drawFieldOnCanvas applies the shared draw style and then picks the variables the formula uses.
 * It hands a FieldSampler to the graphics layer and restores the state afterwards. For each grid
 * point the FieldSampler writes into xValue, yValue and pointValue and assigns them to the three
 * chosen variables.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

@CindyScriptFunction(name = "drawfield", argCount = 1)
public class DrawField extends DrawFunctionBase {

  public DrawField(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  /**
   * These variables receive the sample coordinates; chooseVariables sets them before every draw.
   */
  ClockedNode xVariable = null;
  ClockedNode yVariable = null;
  ClockedNode pointVariable = null;

  Complex xValue = new Complex();
  Complex yValue = new Complex();
  ListValue pointValue = new ListValue();

  /**
   * The rules are tried in priority order. The defaults are the x, y and # symbols. A formula with
   * exactly one variable uses it as the point variable. Otherwise a variable named # wins, then
   * both x and y present together. After that come the first variable whose current value is
   * dirty, then p, then z.
   */
  protected void chooseVariables() {
    ArrayList nodes = new ArrayList();
    args[0].collectVariables(nodes);

    xVariable = evaluator.symbols.x;
    yVariable = evaluator.symbols.y;
    pointVariable = evaluator.symbols.hash;

    // A single variable is used as the point variable whatever its name.
    if (nodes.size() == 1) {
      pointVariable = (ClockedNode) nodes.get(0);
      return;
    }

    for (ClockedNode current : (ArrayList<ClockedNode>) nodes) {
      if ("#".equals(current.name)) {
        pointVariable = current;
        return;
      }
    }

    boolean bfound = false;
    boolean cfound = false;
    ClockedNode foundb = null;
    ClockedNode foundc = null;

    for (ClockedNode current : (ArrayList<ClockedNode>) nodes) {
      if ("x".equals(current.name)) {
        foundb = current;
        bfound = true;
      }
      if ("y".equals(current.name)) {
        foundc = current;
        cfound = true;
      }
    }

    // x and y only replace the defaults when both are present; x alone falls through to the later
    // rules.
    if (bfound && cfound) {
      xVariable = foundb;
      yVariable = foundc;
      return;
    }

    for (ClockedNode current : (ArrayList<ClockedNode>) nodes) {
      // A variable with no defined value is taken as the free point variable.
      if (current.evaluate().isDirty()) {
        pointVariable = current;
        return;
      }
    }

    for (ClockedNode current : (ArrayList<ClockedNode>) nodes) {
      if ("p".equals(current.name)) {
        pointVariable = current;
        return;
      }
    }

    for (ClockedNode current : (ArrayList<ClockedNode>) nodes) {
      if ("z".equals(current.name)) {
        pointVariable = current;
        return;
      }
    }
  }

  @Override
  public Expression evaluate() {
    drawFieldOnCanvas();

    return ComplexConstants.UNDEFINED;
  }

  private void drawFieldOnCanvas() {
    applyDrawStyle();

    // Variables are chosen on every call because the formula's variables are collected anew each
    // time.
    chooseVariables();

    FieldSampler sampler = new FieldSampler(this);
    evaluator.getGraphics().drawField(sampler, drawStyle);
    // restoreGraphicsState pops the state that applyDrawStyle pushed.
    restoreGraphicsState();
  }
}
