/*
 * Creates a named mass for a script call and returns it. Dirty or wrongly typed arguments give
 * UNDEFINED, and an existing element with that name is returned unchanged. Otherwise it builds a
 * free point with a free mass attached. With a velocity list it also adds a hidden second point,
 * joined to the first by an arrow segment that carries the velocity. The construction is disabled
 * while the elements are inserted and enabled again after the port list refreshes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.modes.AddFreeMass;
import de.telnetec.modes.AddVelocity;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;

@CindyScriptFunction(a = "createmass", b = 3)
public class CreateMassFunction extends FormulaNode {
	public CreateMassFunction(final CindyScriptCompiler _compiler) {
		super(_compiler);
	}

	Vec2 velocity = new Vec2();

	boolean enabled = true;

	boolean flagged;

	/**
	 * Applies the Segment algorithm to the two elements and casts the resulting element to
	 * PGArrowSegment.
	 */
	private PGArrowSegment createSegment(PGElement e0, PGElement e1) {
		Segment alg = new Segment();
		PGElement[] elems = new PGElement[] { e0, e1 };
		Dispatcher c = compiler.getConstruction();
		PGArrowSegment ans = (PGArrowSegment) c.applyAlgorithm(alg, elems, true);
		return ans;
	}

	/**
	 * Places the point at r's expression when that is a Vec2, with negateImaginary applied, and at
	 * (0,0,0) otherwise. It then inserts the point, renames it to var and fetches it again by that
	 * name before setting its coordinates.
	 */
	private PGPoint createFreePoint(String var, Expression r) {
		PGPoint fp;

		Vec v = new Vec(0, 0, 0);
		Expression pt = r.asExpression();
		if (pt instanceof Vec2)
			v.set((Vec2) pt).negateImaginary();

		FreePoint free = new FreePoint();
		free.setConstruction(compiler.getConstruction());
		free.setMode(compiler.getGeometry().getMode());

		// FreePoint's setup steps run in this order before output 0 is taken as the point.
		free.setStartPosition(free.getOutputs()[0], v);
		free.initialize();
		free.computeOutputs();
		free.updateCoordinates();
		free.validate();
		free.refresh();

		fp = (PGPoint) free.getOutputs()[0];
		fp.style = StyleAttributes.DEFAULT_STYLE;
		fp = (PGPoint) compiler.getConstruction().insertElement(fp);

		compiler.getGeometry().renameElement(fp, var);
		fp = (PGPoint) compiler.getGeometry().getElement(var);
		fp.setCoordinates(v, compiler.getGeometry());

		return fp;
	}

	@Override
	public Expression evaluate() {
		Dispatcher c = compiler.getConstruction();
		if (args[0].isDirty()) return ComplexConstants.UNDEFINED;
		if (args[1].isDirty()) return ComplexConstants.UNDEFINED;
		// Also gives UNDEFINED while the construction is disabled, as it is during the creation
		// below.
		if (!c.enabled) return ComplexConstants.UNDEFINED;

		Expression op0 = args[0].evaluate();
		Expression rloc = args[1].evaluate();
		Expression vel = null;
		if (args.length == 3)
			vel = args[2].evaluate();

		// type 13: string, type 14: list
		if (! (op0.getType() == Expression.STRING)) {
			emit();
			return ComplexConstants.UNDEFINED;
		}
		if (!(rloc.getType() == Expression.LIST)) {
			emit();
			return ComplexConstants.UNDEFINED;
		}
		if (vel != null && !(vel.getType() == Expression.LIST)) {
			emit();
			return ComplexConstants.UNDEFINED;
		}
		
			
		Expression rx = ((ListValue) rloc).getValue();

		Vec2 rv = new Vec2(0, 0);

		if (vel != null)
			rv = ((ListValue) vel).getValue();

		if (rx.isDirty())
			return ComplexConstants.UNDEFINED;
		if (rv.isDirty())
			return ComplexConstants.UNDEFINED;
		
		
		PGElement el = compiler.getGeometry().getElement(((StringFormula) op0).text);
		// Because an element with the given name is returned as is, evaluating again does not
		// create a second mass.
		if (el != null) return el;
		
		c.enabled = false;
		PGPoint fp = createFreePoint(((StringFormula) op0).text, rloc);

		AddFreeMass.attachFreeMass(fp, c);
		// The velocity point is named after the mass plus "_Vel" and is placed at the location
		// combined with the velocity list.
		if (vel != null) {
			// add second point
			PGPoint vp = createFreePoint(((StringFormula) op0).text + "_Vel", ListValue.combine((ListValue) rloc,
					(ListValue) vel));

			PGArrowSegment seg = createSegment(fp, vp);
			// The helper point gets size 0 and the segment's style is disabled before
			// attachVelocity links them to the mass.
			vp.style.setSize(0.0);
			seg.style.setEnabled(false);

			AddVelocity.attachVelocity(seg, c, fp, vp);
		}
		c.portList.refresh();
		c.enabled = true;
		return fp;

	}

}
