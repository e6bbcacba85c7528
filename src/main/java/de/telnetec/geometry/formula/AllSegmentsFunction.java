/*
 * Implements allsegments(): returns, in element order, each PGArrowSegment of the construction
 * whose style differs from DEFAULT_STYLE; an aborted run returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(name = "allsegments")
public class AllSegmentsFunction extends FormulaNode {

	public AllSegmentsFunction(CindyScriptCompiler compiler) {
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
			// Selection is by the PGArrowSegment class alone, and null entries fail instanceof and
			// are skipped.
			if (!(e instanceof PGArrowSegment && e.style != StyleAttributes.DEFAULT_STYLE))
				continue;
			list.add(e);
		}
		return list;
	}

}
