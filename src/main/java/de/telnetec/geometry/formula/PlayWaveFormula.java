/*
 * Plays a list of numbers as a buffered tone in AudioMixer and always returns UNDEFINED. evaluate
 * accepts only a list argument. synthesize converts the list to doubles, reads the options and
 * gets a tone by line name or creates one. It gives the tone the samples, duration, volume and
 * damping. Then it either resets the tone and ensures the mixer runs, or restarts it when it is
 * already playing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "playwave", argCount = 1)
public class PlayWaveFormula extends FormulaNode {

	public PlayWaveFormula(CindyScriptCompiler compiler)
	{
		super(compiler);
	}
	
	double length = 0.0;

	boolean loop = false;
	boolean silent = false;
	String lineName = "";
	int channelCount = 1;

	@Override
	public Expression evaluate() {

		Expression x = evaluateArgument(args[0]);

		switch (x.getType()) {
		case Expression.LIST: {
			// The list is kept in the samples field for synthesize to read; any other argument
			// type does nothing.
			samples = (ListValue) x;
			synthesize();
			break;
		}
		}

		return ComplexConstants.UNDEFINED;
	}

	private double stopTime;
	private boolean hasDuration;
	private boolean hasStop;
	private ListValue unusedValues;

	private double damping = 0.0;
	private double amplitude = 1.0;
	private String waveName = "";
	double phase = 0.0;
	private boolean reset;

	ListValue samples;
	AudioMixer registry;
	ToneSource sound;

	private byte[] synthesize() {
		double[] vals = new double[samples.size()];

		// An empty list returns before options are read or any tone is touched.
		if (samples.isEmpty())
			return null;

		for (int i = 0; i < samples.size(); i++) {
			Expression val = samples.get(i);
			// Non-numeric entries become 0.0, so for example [0.5, "a", -1] becomes 0.5, 0.0,
			// -1.0.
			if (val.getType() == Expression.NUMBER)
				vals[i] = ((Complex) val).real;
			else
				vals[i] = 0.0;
		}
		readOptions();

		byte[] data = null;

		// A named line reuses the tone in AudioMixer.byName and registers a new one on first use.
		// An empty name makes a new unregistered tone each call.
		if (!lineName.isEmpty()) {
			sound = AudioMixer.byName.get(lineName);
			if (sound == null) {
				sound = AudioMixer.createBufferedTone();
				;
				sound.setName(lineName);
				AudioMixer.byName.put(lineName, sound);
			}
		} else {
			sound = AudioMixer.createBufferedTone();
		}

		// The length is 1.0 unless stop or duration was given in this call.
		length = 1.0;

		((BufferedTone) sound).setSamples(vals);

		if (hasStop)
			length = stopTime;

		sound.setDuration(length);
		sound.setVolume(amplitude);
		sound.setDamping(damping);

		// A tone that is not playing is reset and the mixer is made to run; a playing tone is
		// restarted with its new samples and settings.
		if (!sound.isPlaying()) {
			sound.reset();
			AudioMixer.ensureRunning();
		} else {
			sound.restart();
		}

		return data;
	}

	private void readOptions() {

		// Only reset, damping, amplitude and stop go back to their defaults. loop, silent and
		// lineName carry over between calls.
		reset = false;
		damping = 0.0;
		amplitude = 1.0;
		hasStop = false;

		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument arg = getOptions().get(i);
			String name = arg.getOptionName();
			Expression v = arg.args[0].evaluate();

			if ("damp".equals(name) && v.getType() == Expression.NUMBER) {
				damping = ((Complex) v).real;
			}

			if ("amp".equals(name) && v.getType() == Expression.NUMBER) {
				amplitude = ((Complex) v).real;
			}

			// stop and duration both fill stopTime, so when both are given the later one in the
			// list wins.
			if ("stop".equals(name) && v.getType() == Expression.NUMBER) {
				stopTime = ((Complex) v).real;
				hasStop = true;
			}

			if ("duration".equals(name) && v.getType() == Expression.NUMBER) {
				stopTime = ((Complex) v).real;
				hasStop = true;
			}

			if ("loop".equals(name) && v.getType() == Expression.BOOLEAN) {
				loop = ((Bool) v).value;
			}
			
			if ("silent".equals(name) && v.getType() == Expression.BOOLEAN) {
				silent = ((Bool) v).value;
			}		
			
			if ("wave".equals(name) && v.getType() == Expression.STRING) {
				waveName = ((StringFormula) v).getText();
			}

			if ("line".equals(name))
				lineName = v.asString();

		}
	}

}
