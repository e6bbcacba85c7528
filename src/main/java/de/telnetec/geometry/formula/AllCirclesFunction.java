/*
 * Implements allcircles(): walks the construction's elements in stored order and collects each
 * conic whose style is not DEFAULT_STYLE and whose euclideanDisplay is set. An aborted run returns
 * UNDEFINED instead of a list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(name = "allcircles")
public class AllCirclesFunction extends FormulaNode {

	public AllCirclesFunction(CindyScriptCompiler compiler) {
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
			// All three tests must hold, and style is compared by reference with DEFAULT_STYLE.
			if (!(e instanceof PGConic && e.style != StyleAttributes.DEFAULT_STYLE && ((PGConic) e).euclideanDisplay))
				continue;
			list.add(e);
		}
		return list;
	}

}
