package de.telnetec.geometry.formula;

import de.telnetec.controls.Localizer;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.Vector;

/**
 *
 * The inspectinfo function returns a description of an inspector attribute
 * of a specified element of the construction.
 *
 */
@CindyScriptFunction(name = "inspectinfo", arity = 2)
public class InspectInfoFunction extends FormulaFunction {
	public InspectInfoFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression expr = args[0].evaluate();

		if (args[1].evaluate().isDirty() == false) {
			final String attrName = args[1].evaluate().toDisplayString();

			// Only Inspectable values are described; anything else falls through to EMPTY.
			if (expr instanceof Inspectable) {
				final Inspectable el = (Inspectable) expr;

				// --- FIND THE ATTRIBUTE
				final Object attrValue = InspectFunction.findAttribute(el,
						attrName);
				// An unknown attribute returns EMPTY before any control lookup.
				if (attrValue == null) {
					return (ComplexConstants.EMPTY);
				}

				// --- FIND THE CONTROL
				final Attribute ctrl = findControl(el, attrName);

				// --- Name, Value
				final String buf = Localizer.translate("inspector." + attrName)
						+ " (" + ctrl.getDisplayName() + ") = "
						+ InspectFunction.toFormula(attrValue).toDisplayString();

				// The text has the form "<translated attribute> (<control display name>) = <value
				// as formula text>".
				return new StringFormula(compiler, buf);
			}
		}

		return ComplexConstants.EMPTY;
	}

	/**
	 * Find a control with a specific attribute name in the inspector of an
	 * element.
	 * The function may also return null if the control does not exist.
	 *
	 * @param el
	 *            The element which should be inspected
	 * @param name
	 *            The name of the attribute that the control is associated with
	 */
	private Attribute findControl(final Inspectable el, final String name) {

		// Depth-first search: the element's own attributes first, then each non-null child in
		// order. The first match wins, and null means no match anywhere.
		Attribute result = null;

		final Vector l = el.getAttributes();
		for (int i = 0; i < l.size(); i++) {
			final Attribute attr = (Attribute) l.elementAt(i);

			if (attr.getName().equals(name)) {
				result = attr;
				break;
			}
		}

		// Children are searched only when none of the element's own attributes matched.
		if (result == null) {
			final Inspectable[] children = el.getChildren();
			for (int i = 0; i < children.length; i++) {
				final Inspectable child = children[i];
				if (child != null) {
					result = findControl(child, name);
					if (result != null) {
						break;
					}
				}
			}
		}

		return (result);
	}
}
