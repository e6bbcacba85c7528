/*
 * Plays one note at any frequency by splitting it into the nearest lower MIDI key plus a pitch
 * bend for the remainder. It then applies the channel settings and calls midi2.playNote for
 * durationMs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * plays a Midi note
 * 
 */

@CindyScriptFunction(name = "playfrequency", arity = 1)
public class PlayFrequency extends PlayToneFunction {

	MidiPlayer midi2;

	public PlayFrequency(CindyScriptCompiler compiler) {
		super(compiler);
	    midi2 = MidiPlayer.getInstance(compiler);
	}

	double logHigh = Math.log(440);
	double logLow = Math.log(220);

	@Override
	protected void  playNote(Expression frequency) {
		if (frequency.getType() != Expression.NUMBER)
			return;

		ChannelState channel = midi2.channels[this.channel];
		channel.bankSelect = (durationMs >= -1) ? durationMs : channel.defaultBankSelect;
		channel.volume = (this.velocity >= 0) ? this.velocity : channel.defaultVolume;
		channel.channel.setChannelPressure((pressure >= 0) ? pressure : channel.defaultPressure);
		channel.channel.controlChange(91, (reverb >= 0) ? reverb : channel.defaultReverb);

		int key = (int) ((Complex) frequency).real;

		// 220 Hz is note 57, one octave spans 12 semitones; the remainder becomes pitch bend
		double c = (Math.log(((Complex) frequency).real) - logLow) / (logHigh - logLow) * 12.0 + 57.0;
		// For example, 330 Hz gives c = 57 + 12·log2(1.5) ≈ 64.02, so the key is 64; 440 Hz gives
		// exactly 69.
		key = (int) Math.floor(c);
		// The semitone fraction is scaled by 4096 above the centre 8192, which is one semitone
		// under the common ±2 semitone bend range. 330 Hz gives about 8272, and 440 Hz gives
		// exactly 8192.
		int bend = (int) ((c - key) * 4096 + 8192);

		midi2.channels[this.channel].channel.setPitchBend(bend);

		midi2.playNote(key, durationMs, this.channel, true);
	}
}
