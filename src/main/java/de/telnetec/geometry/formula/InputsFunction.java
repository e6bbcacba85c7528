/*
 * Lists the inputs of an element: first its parents in getParents order, then the extra elements
 * that its algorithm adds through addExtraElements. A non-element argument returns UNDEFINED
 * without emitting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.Vector;

@CindyScriptFunction(a = "inputs", b = 1)
public class InputsFunction extends FormulaFunction {
	public InputsFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		de.telnetec.math.Expression arg0 = this.args[0].evaluate();
		if (arg0.getType() == Expression.ELEMENT) {
			ListValue ret = new ListValue();
			PGElement element = (PGElement) arg0;
			PGElement[] parents = element.getParents();
			for (int i = 0; i < parents.length; i++) {
				ret.add(parents[i]);
			}

			Vector<PGElement> nonparents = new Vector<PGElement>();
			element.algorithm.addExtraElements((java.util.Collection) nonparents);
			ret.addAll(nonparents);
			return ret;
		}
		return ComplexConstants.UNDEFINED;
	}
}
