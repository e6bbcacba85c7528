/*
 * Implements drawforces, which draws a force field around an element whose behaviour is a Mass.
 * The element and the dispatcher are passed to a PointDragHandler, which samples the field through
 * drawField using the shared draw style. Any other value draws nothing and returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(name = "drawforces", argCount = 1)
public class DrawForces extends DrawFunctionBase {

  /**
   * The dragged point's position when the drag started, put back when it ends.
   */
  Vec savedPosition = new Vec(0, 0, 0);

  public DrawForces(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  @Override
  public Expression evaluate() {
    Expression v = args[0].evaluate();
    Dispatcher dispatcher = evaluator.getDispatcher();
    // Only elements with a Mass behaviour qualify. Other values skip applyDrawStyle, so no
    // graphics state is saved or restored.
    if (v.getType() == Expression.ELEMENT && ((PGElement) v).getBehavior() instanceof Mass) {
      applyDrawStyle();
      PointDragHandler handler = new PointDragHandler(this, v, dispatcher);

      // The handler is the sampler passed to drawField, together with the style built by
      // applyDrawStyle.
      evaluator.getGraphics().drawField(handler, drawStyle);

      restoreGraphicsState();
    }

    return ComplexConstants.UNDEFINED;
  }
}
