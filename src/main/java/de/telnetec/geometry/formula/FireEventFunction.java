/*
 * Formats its argument as text with the default format, dispatches that text as an event on the
 * construction, and returns a connection value that wraps the event. The event is dispatched
 * whatever the argument evaluates to, because nothing is checked first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.comm.CindyScriptEvent;
import de.telnetec.geometry.GeometryFormat;
import de.telnetec.math.Expression;

/**
 * The fireevent function fires a new CindyScriptEvent which listeners
 * can subscribe to.
 *
 */
@CindyScriptFunction(name = "fireevent", arity = 1)
public class FireEventFunction extends FormulaFunction {
	public FireEventFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression value = args[0].evaluate();
		final CindyScriptEvent evt = new CindyScriptEvent(
				compiler.getConstruction(), value.format(GeometryFormat.DEFAULT));
		Application.dispatch(evt);
		return new ConnectionValue(evt);
	}
}
