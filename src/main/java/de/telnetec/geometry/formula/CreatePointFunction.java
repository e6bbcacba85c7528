/*
 * Creates or moves a point from a name and a coordinate list. An existing point with that name
 * takes the new value. A missing element or a non-string name creates a new free point, and any
 * other existing element gives UNDEFINED. Both the create and the move path hand the point to
 * attachPoint, which subclasses can override.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(a = "createpoint", b = 2)
public class CreatePointFunction extends FormulaNode {

	public CreatePointFunction(final CindyScriptCompiler _compiler) {
		super(_compiler);
	}

	Vec2 velocity = new Vec2();

	boolean enabled = true;

	boolean flagged;

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) return ComplexConstants.UNDEFINED;
		if (args[1].isDirty()) return ComplexConstants.UNDEFINED;
		
		Expression op0 = args[0].evaluate();

		Expression rloc = args[1].evaluate();

		// type 14: list
		if (!(rloc.getType() == Expression.LIST)) {
			emit();
			return ComplexConstants.UNDEFINED;
		}

		Expression pt = rloc.asExpression();
		if (pt == null) return ComplexConstants.UNDEFINED;
		
		PGElement el = null;
		
		// type 13: string
		if (op0.getType() == Expression.STRING)
			el = compiler.getGeometry().getElement(((StringFormula) op0).text);
		
		// Also reached when the first argument is not a string; the new point is then not renamed.
		if (el == null) {
			Vec v = new Vec(0, 0, 0);
			// v starts at (0,0,0) and is set from a Vec or Vec2 with negateImaginary applied; any
			// other expression leaves it at the origin.
			if (pt instanceof Vec) v.set((Vec) pt).negateImaginary();
			if (pt instanceof Vec2) v.set((Vec2) pt).negateImaginary();

			FreePoint free = new FreePoint();
			free.setConstruction(compiler.getConstruction());
			free.setMode(compiler.getGeometry().getMode());

			free.setStartPosition(free.getOutputs()[0], v);
			free.initialize();
			free.computeOutputs();
			free.updateCoordinates();
			free.validate();
			free.refresh();

			PGElement r = free.getOutputs()[0];

			r.style = StyleAttributes.DEFAULT_STYLE;

			PGElement ret = compiler.getConstruction().insertElement(r);

			if (op0.getType() == Expression.STRING) {
				compiler.getGeometry().renameElement(ret, ((StringFormula) op0).text);
				ret = compiler.getGeometry().getElement(((StringFormula) op0).text);
			}

			Construction geometry = compiler.getGeometry();
			// The coordinate list is applied after insertion and renaming, on the element fetched
			// by name.
			ret.setValue((ListValue) rloc, geometry);
			attachPoint(ret.dispatcher, (PGPoint) ret);
			return ret;
		}
		
		// Example: with a point "A" present, createpoint("A", [1, 2]) sets A's value to the list
		// and returns A.
		if (el instanceof PGPoint) {
			Construction geometry = compiler.getGeometry();
			el.setValue((ListValue) rloc, geometry);
			attachPoint(el.dispatcher, (PGPoint) el);

			return el;
		}
		
		return ComplexConstants.UNDEFINED;
	}

	protected void attachPoint(Dispatcher c, PGPoint p) {
		// hook for subclasses; does nothing here
	}

}
