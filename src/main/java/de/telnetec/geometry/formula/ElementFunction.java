/*
 * Implements element by looking up a string argument as an element name in the compiler's geometry
 * and returning the element found. An unknown name returns UNDEFINED without calling emit(). A
 * non-string argument calls emit() and returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction (names = "element", argCount = 1)
public class ElementFunction extends FormulaNode {
	
	public ElementFunction(CindyScriptCompiler cf) {
		super(cf);
	}


	@Override
	public Expression evaluate() {
			
			
			Expression s = args[0].evaluateArg(args[0]);
			// type 13: string
			if (s.getType() == Expression.STRING) {

				PGElement returnValue = compiler.getGeometry()
								.getElementByName(((StringFormula) s).text);

				if (returnValue != null)
					return returnValue;

			} else
				emit();

			return ComplexConstants.UNDEFINED;
		}

	

}
