/*
 * Fills a polygon built from a list whose entries may be point elements, 2-vectors or 3-vectors.
 * Other entries are skipped, and the rest are passed in order together with their count.
 * applyStyle sets the size, linesize, alpha, color and linecolor options before the fill, and
 * endFill restores the graphics right after it, so the style affects only this polygon. A value
 * that is not a list goes to emit.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * The fillpoly function fills a polygon.
 *
 */
@CindyScriptFunction(name = { "fillpoly", "fillpolygon" }, arity = 1)
public class FillPolyFunction extends FormulaFunction {

	public FillPolyFunction(final CindyScriptCompiler compiler) {
		super(compiler);
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = new Vec(0, 0, 0);
		}
	}

	Vec[] vertices = new Vec[15];

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		final Expression value = args[0].evaluate().toFormula();

		if (value.getType() == Expression.LIST) {
			final ListValue list = (ListValue) value;
			int count = 0;

			// Sized for every entry, but when entries are skipped only the first count slots are
			// filled; fillPolygon gets count.
			final Vec vs[] = new Vec[list.size()];

			for (final Expression e : list) {
				boolean valid = false;

				// Point elements give their stored coordinates.
				if (e.getType() == Expression.ELEMENT && ((PGElement) e).isPointType()) {
					scratch.set(((PGPoint) e).coords);
					valid = true;
				}

				if (e.getType() == Expression.LIST) {
					// 2-vectors are drawn into scratch and then passed through negateImaginary.
					if (((ListValue) e).isVector2()) {
						e.drawInto(scratch);
						scratch.negateImaginary();
						valid = true;
					}
				}

				if (e.getType() == Expression.LIST) {
					if (((ListValue) e).isVector3()) {
						scratch.setFromFormula((ListValue) e);
						// 3-vectors are scaled with normalizeMax before negateImaginary.
						scratch.normalizeMax().negateImaginary();
						valid = true;
					}
				}

				if (valid) {
					// scratch is reused for every entry, so each vertex gets its own Vec built
					// from it.
					vs[count] = new Vec(scratch);
					++count;
				}

			}

			applyStyle();

			compiler.getDrawBuffer().fillPolygon(vs, count);

			endFill();

			return ComplexConstants.EMPTY;
		}

		emit();

		return ComplexConstants.EMPTY;
	}

	/**
	 * restores the graphics state if necessary
	 */
	private void endFill() {
		restoreGraphics();
	}

	/**
	 * applies styles
	 */
	private void applyStyle() {
		// Reset on each call, before any option can save the state.
		graphicsSaved = false;
		for (int i = 0; i < getExtras().size(); i++) {
			final OptionArgument arg = getExtras().get(i);
			final String name = arg.getName22();
			final Expression value = arg.args[0].evaluate();

			// size and linesize both set the line width, and color and linecolor both set the
			// color, so whichever comes later wins.
			if (name.equals("size") && value.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) value).real);
			}
			if (name.equals("linesize") && value.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) value).real);
			}
			if (name.equals("alpha") && value.getType() == Expression.NUMBER) {
				saveGraphics();
				compiler.getDrawBuffer().setAlpha(((Complex) value).real);
			}

			if (name.equals("color") && value.getType() == Expression.LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setColor((ListValue) value);
			}
			if (name.equals("linecolor") && value.getType() == Expression.LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setColor((ListValue) value);
			}

		}
	}

	// Vector reused to convert each list entry.
	Vec scratch = new Vec(0, 0, 0);
	Vec2 scratch2d = new Vec2();

}
