/*
 * Implements allconics(): returns, in element order, every conic of the construction whose style
 * is not DEFAULT_STYLE, or UNDEFINED if the run was aborted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(name = "allconics")
public class AllConicsFunction extends FormulaNode {

	public AllConicsFunction(CindyScriptCompiler compiler) {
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
			// Unlike allcircles, euclideanDisplay is not checked here, so every styled conic is
			// listed; the style test compares references.
			if (!(e instanceof PGConic && e.style != StyleAttributes.DEFAULT_STYLE))
				continue;
			list.add(e);
		}
		return list;
	}

}
