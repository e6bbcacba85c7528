package de.telnetec.geometry.formula;

import javax.sound.midi.MidiChannel;

/**
 * The state of one MIDI channel of a MidiPlayer: its synthesizer channel, instrument, the
 * velocity and note length (in milliseconds, 0 or less to hold) of the next notes, the last
 * pitch played, and the defaults that apply where a script gives no value.
 */
public class ChannelState {

	final MidiPlayer player;
	final MidiChannel channel;
	final int index;

	int program;
	int lastPitch = -1;
	/** Velocity of the next notes. */
	int volume = 100;
	/** Length of the next notes in milliseconds. */
	int bankSelect = 1000;

	final int defaultVolume = 100;
	final int defaultBankSelect = 1000;
	final int defaultPressure = 0;
	final int defaultPitchBend = 8192;
	final int defaultReverb = 0;
	final int defaultPan = 64;

	public ChannelState(MidiPlayer player, MidiChannel channel, int index) {
		this.player = player;
		this.channel = channel;
		this.index = index;
	}
}
