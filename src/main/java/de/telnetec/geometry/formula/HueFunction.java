/*
 * Turns a number into an RGB list for a hue at full saturation and brightness. Only the fractional
 * part of the real value counts, so 1.25 acts as 0.25 and -0.25 as 0.75. Each channel is scaled
 * from 0–255 to 0–1, so 0 gives red (1,0,0). A non-number argument is emitted and yields
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.awt.Color;

@CindyScriptFunction(a = "hue", b = 1)
public class HueFunction extends FormulaFunction {
	public HueFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (this.args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		Expression color = this.args[0].evaluate();
		if (color.getType() == Expression.NUMBER) {
			ListValue result = new ListValue();

			float hue = (float) ((Complex) color).real;
			hue = (hue - (float) Math.floor(hue));

			int rgb = Color.HSBtoRGB(Math.min(Math.max(hue, 0f), 1f), Math.min(
					Math.max(1f, 0f), 1f), Math.min(Math.max(1f, 0f), 1f));
			// HSBtoRGB packs the channels into an int, and the shifts with 0xff take out the red,
			// green and blue bytes.
			int red = (rgb >> 16) & 0xff;
			int green = (rgb >> 8) & 0xff;
			int blue = (rgb >> 0) & 0xff;

			result.add(new Complex(((double) red) / 255));
			result.add(new Complex(((double) green) / 255));
			result.add(new Complex(((double) blue) / 255));

			return result;
		}
		emit();
		return ComplexConstants.UNDEFINED;
	}
}
