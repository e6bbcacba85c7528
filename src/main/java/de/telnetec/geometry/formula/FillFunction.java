/*
 * Fills a shape value with the alpha and color options applied to that fill only; any other result
 * goes to emit. saved records whether applyStyle called gsave, so restoreGraphicsState calls
 * grestore only then, and it is reset on each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * The fill function fills a shape.
 *
 */
@CindyScriptFunction(name = "fill", arity = 1)
public class FillFunction extends FormulaFunction {
	public FillFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	boolean saved;

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		final Expression result = args[0].evaluate();

		// Only a SHAPE result is filled.
		if (result.getType() == Expression.SHAPE) {
			applyStyle();

			// The style is set before the fill and restored right after it, so the options affect
			// only this shape.
			compiler.getDrawBuffer().fillShape(((ShapeValue) result).getShape());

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
		// With both alpha and color given, only the first one saves the state; the return value is
		// always true.
		if (!saved) {
			compiler.getDrawBuffer().gsave();
		}
		saved = true;
		return saved;
	}

}
