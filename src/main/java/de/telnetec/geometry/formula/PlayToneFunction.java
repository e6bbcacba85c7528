package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * Base of the functions that play a single MIDI note. The options channel (0 to 15), duration (in
 * seconds; 0 or less holds the note), velocity, pressure and reverb (0 to 127) apply to this call
 * only; those not given take the channel's defaults.
 */
public abstract class PlayToneFunction extends FormulaFunction {

	int channel;
	int durationMs;
	int velocity;
	int pressure;
	int reverb;

	protected PlayToneFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	protected abstract void playNote(Expression tone);

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			return ComplexConstants.UNDEFINED;
		}
		channel = 0;
		durationMs = -2;
		velocity = -1;
		pressure = -1;
		reverb = -1;
		for (OptionArgument option : getOptions()) {
			Expression value = option.evaluateArgument();
			if (value.getType() != Expression.NUMBER) {
				continue;
			}
			double v = ((Complex) value).real;
			String name = option.getName();
			if ("channel".equals(name)) {
				channel = Math.max(0, Math.min(15, (int) v));
			} else if ("duration".equals(name)) {
				durationMs = (int) (v * 1000);
			} else if ("velocity".equals(name)) {
				velocity = (int) v;
			} else if ("pressure".equals(name)) {
				pressure = (int) v;
			} else if ("reverb".equals(name)) {
				reverb = (int) v;
			}
		}
		playNote(evaluateArg(args[0]));
		return ComplexConstants.UNDEFINED;
	}
}
