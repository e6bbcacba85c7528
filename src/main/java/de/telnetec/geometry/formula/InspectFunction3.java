/*
 * Implements the three-argument "inspect" function: given an inspectable object, a property name
 * and a value, it searches the object and its children depth-first for the first one that
 * AttributeUtil.matches accepts. The function returns EMPTY whether or not a match was found.
 */
package de.telnetec.geometry.formula;

import de.telnetec.inspector.AttributeUtil;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "inspect", args = 3)
public class InspectFunction3 extends FormulaFunction {

	public InspectFunction3(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {

		Expression v1 = args[0].evaluate();
		Expression v2 = args[1].evaluate();

		if (v2.getType() == Expression.STRING) {
			String inspectable = v2.toText();

			if ((v1 instanceof Inspectable)) {
				Expression v3 = args[2].evaluate();
				// A dirty value skips the search entirely.
				if (!v3.isDirty()) {
					String value = v3.toText();
					findMatchingInspector((Inspectable) v1, inspectable, value);
				}
			}
		}
		return ComplexConstants.EMPTY;
	}

	/**
	 * Returns true as soon as the current node matches; otherwise tries each child in array order
	 * and stops at the first subtree that reports a match, so at most one node is accepted.
	 * evaluate ignores the result.
	 */
	private boolean findMatchingInspector(Inspectable roi, String name,
			String value) {
		if (roi == null)
			return false;

		if (!AttributeUtil.matches(roi, name, value)) {
			Inspectable[] children = roi.getChildren();
			for (Inspectable child : children) {
				if (findMatchingInspector(child, name, value)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
}
