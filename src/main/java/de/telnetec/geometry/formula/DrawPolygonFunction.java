/*
 * Implements drawpoly and drawpolygon by scanning the argument list and turning each entry into a
 * vertex when it is a point element, a two-vector or a three-vector; any other entry is skipped.
 * The vertices collected this way go to the draw buffer's drawPolygon. Before that,
 * applyProperties saves graphics state and applies the size, linesize, alpha, color and linecolor
 * options, and afterwards endDrawing restores that state. A non-list argument calls emit(), and
 * every path returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = { "drawpoly", "drawpolygon" }, argCount = 1)
public class DrawPolygonFunction extends FormulaNode {

	public DrawPolygonFunction(CindyScriptCompiler cf) {
		super(cf);
		for (int i = 0; i < vertexBuffer.length; i++)
			vertexBuffer[i] = new Vec(0, 0, 0);
	}

	Vec vertexBuffer[] = new Vec[15];

	Vec scratchVec = new Vec(0, 0, 0);

	Vec2 scratchVec2 = new Vec2();

	@Override
	public Expression evaluate() {

		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;

		ListValue arg = args[0].evaluate().toFormula();

		// type codes: 2 number, 11 element, 14 list
		if (arg.getType() == Expression.LIST) {
			ListValue v = arg;

			// poly has one slot per list entry, but only the first u slots are filled, so
			// drawPolygon is given the count u. For example, [A, 5, [1,2]] with A a point gives u
			// = 2.
			Vec poly[] = new Vec[v.size()];

			int u = 0;
			for (Expression e : v) {
				boolean vertexFound = false;
				if (e.getType() == Expression.ELEMENT && ((PGElement) e).isPoint()) {
					scratchVec.set(((PGPoint) e).coordinates);
					vertexFound = true;
				}

				if (e.getType() == Expression.LIST && ((ListValue) e).isTwoVector()) {
					e.drawInto(scratchVec);
					scratchVec.negateImaginary();
					vertexFound = true;
				}

				// Three-vector entries pass through normalizeMax before negateImaginary, while
				// two-vector entries only pass through negateImaginary; each vertex is then built
				// as a new Vec from scratchVec, which is reused for the next entry.
				if (e.getType() == Expression.LIST && ((ListValue) e).isThreeVector()) {
					scratchVec.setFromFormula((ListValue) e);
					scratchVec.normalizeMax().negateImaginary();
					vertexFound = true;
				}

				if (vertexFound) {
					poly[u] = new Vec(scratchVec);
					u++;
				}
			}
			applyProperties();
			compiler.getDrawBuffer().drawPolygon(poly, u);
			endDrawing();

		} else
			emit();

		return ComplexConstants.UNDEFINED;
	}

	private void endDrawing() {
		restoreGraphics();
	}

	private void applyProperties() {
		graphicsSaved = false;
		saveGraphics();

		for (int i = 0; i < getExtras().size(); i++) {
			OptionArgument curr = getExtras().get(i);

			String id = curr.getName22();
			Expression s1 = curr.args[0].evaluate();

			// size and linesize set the same line width, read through getAngle(); alpha uses the
			// real part instead.
			if (id.equals("size") && s1.getType() == Expression.NUMBER) {
				compiler.getDrawBuffer().setLineSize(s1.getAngle());
			}
			if (id.equals("linesize") && s1.getType() == Expression.NUMBER) {
				compiler.getDrawBuffer().setLineSize(s1.getAngle());
			}
			if (id.equals("alpha") && s1.getType() == Expression.NUMBER) {
				compiler.getDrawBuffer().setAlpha(((Complex) s1).real);
			}

			if (id.equals("color") && s1.getType() == Expression.LIST) {
				compiler.getDrawBuffer().setLineColor((ListValue) s1);
			}

			if (id.equals("linecolor") && s1.getType() == Expression.LIST) {
				compiler.getDrawBuffer().setLineColor((ListValue) s1);
			}
		}
	}
}
