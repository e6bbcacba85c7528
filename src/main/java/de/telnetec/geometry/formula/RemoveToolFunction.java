/*
 * Maps the string argument through toolScripts to an id, then removes from the construction's
 * elements the attribute value of every key starting with that id. Non-string input is reported
 * via emit(), and an unknown code does nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.Iterator;

@CindyScriptFunction(name = "removetool", arity = 1)
// removes the tool with the code $str$.
public class RemoveToolFunction extends ToolPalette {

	public RemoveToolFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression arg0 = args[0].evaluate();
		if (arg0.getType() != Expression.STRING) {
			emit();
			return ComplexConstants.EMPTY;
		}

		// toolScripts comes from ToolPalette; a null lookup means the code is unknown.
		final String id = toolScripts.get((arg0).toText());
		if (id != null) {
			final Iterator<String> keys = compiler.getConstruction().attributes.keySet().iterator();
			while (keys.hasNext()) {
				final String key = keys.next();
				// This is a prefix match, e.g. id "t1" matches both "t1x" and "t10".
				if (key.startsWith(id)) {
					compiler.getConstruction().elements.remove(compiler.getConstruction().attributes.get(key));
				}
			}
		}
		return ComplexConstants.EMPTY;
	}

}
