/*
 * Writes a score into one slot of the shared track array without clearing the other slots, then
 * hands the sequence to the sequencer without starting it. It reuses PlayMelody's sequence
 * building and adds two options: track picks the slot, and mode decides how the score meets
 * existing events. The calls run in order: initParams, then playEvent, which prepares the track,
 * builds each repeat pass and applies the sequence.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MidiUnavailableException;

@CindyScriptFunction(name = "midiaddtrack", arity = 1)
public class MidiAddTrack extends PlayMelody implements MetaEventListener {

	public MidiAddTrack(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * initParams resets this to replace on each call; prepareTrack empties it when the value is
	 * not recognised.
	 */
	String mode = "replace";
	@Override
	protected void playEvent(Expression score) {
		if (score.getType() != Expression.LIST) {
			return;
		}

		ChannelState channel = midi.channels[this.channel];
		channel.volume = (volume >= 0) ? volume : channel.defaultVolume;
		channel.bankSelect = (bankSelect >= -1) ? bankSelect : channel.defaultBankSelect;
		channel.channel.setChannelPressure((pressure >= 0) ? pressure : channel.defaultPressure);
		channel.channel.setPitchBend((pitchBend >= 0) ? pitchBend : channel.defaultPitchBend);
		// controller 91: reverb depth
		channel.channel.controlChange(91, (reverb >= 0) ? reverb : channel.defaultReverb);
		velocity = channel.volume;
		// A program from 1 to 127 is kept; any other value takes the channel's current program.
		if (program >= 1 && program <= 127) {;}
		else program = channel.channel.getProgram();
		
		
		prepareTrack(trackIndex);
		
		// An unknown mode was emptied by prepareTrack, so nothing is written or applied.
		if (mode.isEmpty()) return;
		
		// An empty score builds nothing but still reapplies the sequence.
		if (!((ListValue) score).isEmpty()) {
			for (int i = 0; i < repeatCount; i++) {
				tick = 0;
				buildSequence((ListValue) score, this.channel);
				offsetBeats += tick / midi.defaultTempo * stretch;
			}
		}
		applySequence();
	}
	@Override
	protected void initParams() {
		midi.defaultVelocity = 60;
		// The mode is reset before the options are read, so a mode from an earlier call does not
		// carry over.
		mode = "replace"; 
		super.initParams();
		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument option = getOptions().get(i);
			String name = option.getName();
			Expression arg = option.args[0].evaluate();
			
			if ("track".equals(name) && arg.getType() == Expression.NUMBER) {
				trackIndex = (int) ((Complex) arg).real;
				if (trackIndex<0) trackIndex = 0;
				if (trackIndex>10) trackIndex = 10;
			}
			
			if ("mode".equals(name) && arg.getType() == Expression.STRING) {
				mode = ((StringFormula) arg).text;
			}
		}
	}
	
	/**
	 * append starts writing at the track's current length in ticks, so the score follows the
	 * existing events. add keeps the track and starts at tick 0, layering over it. replace deletes
	 * the old track from the sequence and stores a fresh one in the slot.
	 */
	private void prepareTrack(int track) {
		currentTrack = tracks[track];
		tick = 0;
		if (mode.equals("append")) {
			tick = currentTrack.ticks();
			return;
		}
		if (mode.equals("replace")) {
			sequence.deleteTrack(currentTrack);
			currentTrack = sequence.createTrack();
			tracks[track] = currentTrack;
			return;
		}
		if (mode.equals("add")) {
			return;
		}
		mode = "";
	}
	
	
	/**
	 * Opens the sequencer if it is not running and sets the sequence. Unlike
	 * PlayMelody.startPlayback, it sets no loop count, tempo or position and does not start
	 * playback.
	 */
	void applySequence() {
		if (!midi.sequencer.isRunning()) {
			midi.reopenSequencer();
			try {
				midi.sequencer.open();
			} catch (MidiUnavailableException e2) {
				e2.printStackTrace();
			}
		}
		try {
			midi.sequencer.setSequence(sequence);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
