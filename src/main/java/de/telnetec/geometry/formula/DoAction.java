/*
 * Implements doaction by looking up a user-interface action from the text of its argument and
 * performing it on the dispatcher's current port. The result is always UNDEFINED, whether or not
 * an action was found.
 */
package de.telnetec.geometry.formula;

import de.telnetec.actions.CindyAction;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(name = "doaction", argCount = 1)
public class DoAction extends FormulaFunction {

  public DoAction(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  @Override
  public Expression evaluate() {
    // An aborted evaluation skips the action entirely.
    if (checkAborted()) {
      return ComplexConstants.UNDEFINED;
    }

    Expression actionValue = args[0].evaluate();
    Dispatcher dispatcher = evaluator.getDispatcher();
    // The argument is turned into text and used as the action key; an unknown key yields null and
    // nothing happens.
    CindyAction action = dispatcher.modeLoader.getAction(actionValue.toText());
    if (action != null) {
      action.perform(dispatcher.getCurrentPort(), false);
    }

    return ComplexConstants.UNDEFINED;
  }
}
