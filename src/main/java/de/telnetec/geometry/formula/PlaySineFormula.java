/*
 * Starts or updates a generated tone in AudioMixer from a numeric argument and options, and always
 * returns UNDEFINED. evaluate turns the argument into a frequency. synthesize reads the options
 * and picks a tone by line name, or creates a new one. It then sets the tone's frequency,
 * duration, volume, damping and partials. Finally it either resets the tone and makes sure the
 * mixer runs, or restarts the tone if it is already playing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "playsin", argCount = 1)
public class PlaySineFormula extends FormulaNode {

	public PlaySineFormula(CindyScriptCompiler compiler)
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
		case Expression.NUMBER: {
			// Half the real part becomes the frequency; for example, an argument of 440 passes 220
			// to setFrequency. A non-number argument plays nothing.
			phase = ((Complex) x).real / 2.0;
			synthesize();
			break;
		}
		}

		return ComplexConstants.UNDEFINED;
	}

	private double stopTime;
	private boolean hasStop;
	private double damping = 0.0;
	private double amplitude = 1.0;
	private String waveName = "";
	double phase = 0.0;
	private double[] harmonics = null;

	AudioMixer registry;
	ToneSource sound;

	private byte[] synthesize() {
		readOptions();

		byte[] data =null;

		// A named line reuses the tone stored in AudioMixer.byName, or creates and stores one.
		// Without a name, each call gets a new unregistered tone.
		if (!lineName.isEmpty()) {
			sound = AudioMixer.byName.get(lineName);
			if (sound == null) {
				sound = AudioMixer.createTone();
				sound.setName(lineName);
				AudioMixer.byName.put(lineName, sound);
			}
		} else {
			sound = AudioMixer.createTone();
		}
		// Length is 1.0 unless stop or duration has been given. hasStop is never cleared, so a
		// value from an earlier call keeps applying.
		length = 1.0;
		if (hasStop)
			length = stopTime;

		sound.setFrequency(phase);

		sound.setDuration(length);
		sound.setVolume(amplitude);
		sound.setDamping(damping);
		sound.setPartials(harmonics);

		if (!sound.isPlaying()) {
			sound.reset();
			AudioMixer.ensureRunning();
		} else {
			sound.restart();
		}
		return data;
	}

	private void readOptions() {
		// Only damping, amplitude and harmonics return to their defaults here. Other option fields
		// keep earlier values when omitted.
		damping = 0.0;
		amplitude = 1.0;
		harmonics= null;

		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument arg = getOptions().get(i);
			String name = arg.getOptionName();
			Expression v = arg.args[0].evaluate();

			// The else-if chain handles each option by exactly one branch. stop and duration both
			// set stopTime, so the later one wins.
			if ("harmonics".equals(name) && v.getType() == Expression.LIST) {
				ListValue list = (ListValue) v;
				harmonics = new double[list.size()];
				for (int j = 0; j < list.size(); j++) {
					Expression val = list.get(j);
					// Non-numeric entries in the harmonics list become 0.0, so the array length
					// always equals the list length.
					if (val.getType() == Expression.NUMBER)
						harmonics[j] = ((Complex) val).real;
					else
						harmonics[j] = 0.0;
				}
			} else if ("damp".equals(name) && v.getType() == Expression.NUMBER) {
				damping = ((Complex) v).real;
			} else if ("amp".equals(name) && v.getType() == Expression.NUMBER) {
				amplitude = ((Complex) v).real;
			} else if ("stop".equals(name) && v.getType() == Expression.NUMBER) {
				stopTime = ((Complex) v).real;
				hasStop = true;
			} else if ("duration".equals(name) && v.getType() == Expression.NUMBER) {
				stopTime = ((Complex) v).real;
				hasStop = true;
			} else if ("loop".equals(name) && v.getType() == Expression.BOOLEAN) {
				loop = ((Bool) v).value;
			} else if ("silent".equals(name) && v.getType() == Expression.BOOLEAN) {
				silent = ((Bool) v).value;
			} else if ("wave".equals(name) && v.getType() == Expression.STRING) {
				waveName = ((StringFormula) v).getText();
			} else if ("line".equals(name)) {
				lineName = v.asString();
			}
		}
	}

}
