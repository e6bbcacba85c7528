/*
 * Implements alllines(): collects, in element order, each line of the construction whose style
 * differs from DEFAULT_STYLE, or returns UNDEFINED if the run was aborted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.ComplexConstants;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(name = "alllines")
public class AllLinesFunction extends FormulaNode {

	public AllLinesFunction(CindyScriptCompiler compiler) {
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
			// Anything that is not a PGLine, including null, fails instanceof and is skipped
			// before e.style is read, so no separate null check is needed.
			if (!(e instanceof PGLine && e.style != StyleAttributes.DEFAULT_STYLE))
				continue;
			list.add(e);
		}
		return list;
	}

}
