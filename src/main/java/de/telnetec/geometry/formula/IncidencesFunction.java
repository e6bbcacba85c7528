/*
 * Returns the incidences of a geometric element as a list, keeping only those whose style object
 * is not the DEFAULT_STYLE instance, compared by reference. An aborted run returns UNDEFINED. A
 * non-element argument returns an empty list rather than UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;
import de.telnetec.ports.StyleAttributes;

import java.util.Vector;

@CindyScriptFunction(a = "incidences", b = 1)
public class IncidencesFunction extends FormulaFunction {
	public IncidencesFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		if (checkAborted()) {
			return de.telnetec.math.ComplexConstants.UNDEFINED;
		}
		ListValue res = new ListValue();

		Expression arg0 = this.args[0].evaluate();

		if (arg0.getType() == Expression.ELEMENT) {
			Vector incidences = ((PGElement) arg0).incidences;

			for (int i = 0; i < incidences.size(); i++) {
				PGElement incident = (PGElement) incidences.elementAt(i);
				if (incident.style != StyleAttributes.DEFAULT_STYLE) {
					res.add(incident);
				}
			}

		}

		return res;
	}
}
