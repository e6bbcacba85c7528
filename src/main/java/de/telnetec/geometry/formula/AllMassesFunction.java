/*
 * Implements allmasses(): returns, in element order, the styled points of the construction whose
 * animation object is a Mass; an aborted run yields UNDEFINED instead of a list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.ElementVector;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(name = "allmasses")
public class AllMassesFunction extends FormulaNode {

	public AllMassesFunction(CindyScriptCompiler compiler) {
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
			// Non-points, null entries and points with DEFAULT_STYLE are dropped first.
			if (!(e instanceof PGPoint && e.style != StyleAttributes.DEFAULT_STYLE))
				continue;
			// A point with no animation object fails instanceof and is left out.
			if (e.getAnimationObject() instanceof Mass) {
				list.add(e);
			}

		}
		return list;
	}

}
