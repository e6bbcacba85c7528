/*
 * Fills a circle from a center list and a numeric radius, with the alpha and color options applied
 * to this fill only. applyStyle saves the graphics state at most once and records that in saved,
 * and restoreGraphicsState restores only in that case, so the style does not carry over to later
 * drawing. Other argument types go to emit and give EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * The fillcircle function draws a filled circle.
 *
 */
@CindyScriptFunction(name = "fillcircle", arity = 2)
public class FillCircleFunction extends FormulaFunction {
	public FillCircleFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Reused center vector; it is written through this.center because the local center in evaluate
	 * hides it.
	 */
	private Vec center = new Vec(0, 0, 0);
	private Vec edge = new Vec(0, 0, 0);
	private Vec p = new Vec(0, 0, 0);
	private Vec q = new Vec(0, 0, 0);
	private Vec2 tmp2d = new Vec2();

	boolean saved;

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		// --- Origin and Size
		final Expression center = evaluateArg(args[0]);
		final Expression size = evaluateArg(args[1]);

		// --- Quick cases
		if (center.getType() == Expression.LIST && size.getType() == Expression.NUMBER) {
			applyStyle();
			// The center goes through negateImaginary, and the radius is the real part of size.
			center.drawInto(this.center);
			this.center.negateImaginary();
			compiler.getDrawBuffer().fillEuclideanCircle(this.center, ((Complex) size).real);
			restoreGraphicsState();
			return ComplexConstants.EMPTY;
		}

		emit();

		return ComplexConstants.EMPTY;
	}

	/**
	 * restores the graphics state if necessary
	 */
	private void restoreGraphicsState() {
		if (saved) {
			compiler.getDrawBuffer().grestore();
		}
	}

	/**
	 * applies styles
	 */
	private void applyStyle() {
		// Reset on each call so that a save from an earlier fill does not trigger a grestore here.
		saved = false;
		for (int i = 0; i < getExtras().size(); i++) {
			final OptionArgument arg = getExtras().get(i);
			final String name = arg.getName22();
			final Expression value = arg.args[0].evaluate();

			if (name.equals("alpha") && value.getType() == Expression.NUMBER) {
				saved = saveGraphicsOnce(saved);
				compiler.getDrawBuffer().setAlpha(((Complex) value).real);
			}
			if (name.equals("color") && value.getType() == Expression.LIST) {
				saved = saveGraphicsOnce(saved);
				compiler.getDrawBuffer().setColor((ListValue) value);
			}
		}
	}

	/**
	 * saves the graphics once, if state was not already been saved
	 */
	private boolean saveGraphicsOnce(boolean saved) {
		// Always returns true, but gsave runs only while nothing is saved yet, so alpha plus color
		// gives one save.
		if (!saved) {
			compiler.getDrawBuffer().gsave();
		}
		saved = true;
		return saved;
	}

}
