/*
 * Implements allelements(): returns every element of the construction in stored order, skipping
 * null entries and those whose style is DEFAULT_STYLE; an aborted run yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(name = "allelements")
public class AllElementsFunction extends FormulaNode {

	public AllElementsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		if (this.checkAborted())
			return ComplexConstants.UNDEFINED;

		ListValue list = new ListValue();
		ElementVector elements = compiler.getGeometry().elements;
		for (int i = 0; i < elements.size(); i++) {
			PGElement e = elements.elementAt(i);
			// The null check comes first because reading e.style on a null entry would throw; the
			// style test compares references.
			if (e == null || e.style == StyleAttributes.DEFAULT_STYLE)
				continue;
			list.add(e);
		}
		return list;
	}

}
