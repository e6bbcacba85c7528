/*
 * Implements allsprings(): lists, in element order, the styled PGArrowSegment elements of the
 * construction whose animation object is a Spring; an aborted run yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(name = "allsprings")
public class AllSpringsFunction extends FormulaNode {

	public AllSpringsFunction(CindyScriptCompiler compiler) {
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
			// Same filter as allsegments: non-segments, null entries and DEFAULT_STYLE segments
			// are dropped.
			if (!(e instanceof PGArrowSegment && e.style != StyleAttributes.DEFAULT_STYLE))
				continue;
			// Segments whose animation object is not a Spring, or who have none, are left out.
			if (e.getAnimationObject() instanceof Spring) {
				list.add(e);
			}

		}
		return list;
	}

}
