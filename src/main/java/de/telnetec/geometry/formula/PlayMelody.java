/*
 * Turns a score list into MIDI events on the shared sequence and plays them. evaluate resets the
 * per-call option fields, and initParams reads the options. playEvent then applies the channel
 * settings, clears the shared tracks and runs buildSequence once per repeat, placing each pass
 * after the previous one through offsetBeats. buildSequence walks the score with a running tick
 * and writes notes, chords, settings and raw messages into currentTrack. startPlayback hands over
 * the sequence and, if the sequencer was idle, starts it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * plays a melody
 *
 */

@CindyScriptFunction(name = "playmelody", arity = 1)
public class PlayMelody extends FormulaNode implements MetaEventListener {
	MidiPlayer midi;
	/**
	 * The constructor replaces this with the static MidiPlayer.tracks array, so every instance,
	 * including MidiAddTrack, writes into the same slots.
	 */
	Track[] tracks = {null,null,null,null,null,null,null,null,null,null};
	Sequence sequence = null;
	int[] channelPrograms = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * buildSequence resets the repeat markers at the start of each pass; accent is set by > and
	 * cleared after the next note or chord.
	 */
	int repeatStart=-1, repeatEnd=-1, voltaStart=-1, firstEnd=-1, markerIndex=-1, accent=0;
	/**
	 * Start of the current pass in beats; it is added to every event time so that repeat passes
	 * follow one another.
	 */
	double offsetBeats = 0;
	int repeatCount = 1;
	double stretch = 1;
	int velocity;
	
	public PlayMelody(CindyScriptCompiler compiler) {
		super(compiler);
	    midi = MidiPlayer.getInstance(compiler);
	    tracks = MidiPlayer.tracks;
	    sequence = midi.sequence;
	}
	
	protected void playEvent(Expression score) {
		if (score.getType() != Expression.LIST)
			return;

		ChannelState channel = midi.channels[this.channel];
		// Each setting falls back to the channel default when it holds its unset value. That value
		// is -1 for most settings but -2 for bankSelect, since -1 is accepted as given.
		channel.volume = (volume >= 0) ? volume : channel.defaultVolume;
		channel.bankSelect = (bankSelect >= -1) ? bankSelect : channel.defaultBankSelect;
		channel.channel.setChannelPressure((pressure >= 0) ? pressure : channel.defaultPressure);
		channel.channel.setPitchBend((pitchBend >= 0) ? pitchBend : channel.defaultPitchBend);
		// controllers 91: reverb depth, 10: pan
		channel.channel.controlChange(91, (reverb >= 0) ? reverb : channel.defaultReverb);
		channel.channel.controlChange(10, ( pan >= 0) ? pan : channel.defaultPan);
		
		velocity = channel.volume;
		if (program >= 1 && program <= 127) ;
		else
			program = channel.channel.getProgram();
		// The shared tracks are emptied so this score replaces what was there, starting from a
		// fresh track in slot 0.
		clearTracks();
		
		// Each pass restarts tick at 0, then advances offsetBeats by the pass length in beats
		// times stretch. A pass ending at tick 4·defaultTempo with stretch 2 moves the next pass 8
		// beats later.
		for (int i = 0; i < repeatCount; i++) {
			tick = 0;
			buildSequence((ListValue) score, this.channel);
			offsetBeats += tick / midi.defaultTempo * stretch;
		}

		midi.rewind();
		startPlayback();
		return;
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;

		 // The option fields live on the node and persist between calls, so each call returns them
		 // to their unset values before initParams reads this call's options.
		 bankSelect = -2;
		 pressure = -1;
		 volume = -1;
		 pitchBend = -1;
		 reverb = -1;
		 pan = -1;
		 channel = 0;
		midi.defaultVelocity = 60;
		program = -1;
		loopCount = 0;
		startTick = 0;
		trackIndex = 0;
		
		initParams();
		
		Expression score = evaluateArgument(args[0]);

		playEvent(score);
		return ComplexConstants.UNDEFINED;
	}
	int bankSelect = 1000;
	int volume = -1;
	int pressure = -1;
	int pitchBend = -1;
	int reverb = -1;
	int pan = -1;
	int channel = 0;
	int program = 0;
	int instrument = -1;
	int startTick = 0;
	int trackIndex = 0;
	boolean pendingFlag = false;
	Track currentTrack;
	
	/**
	 * Offset, repeat count, stretch and the speed factor are reset before the options are read; an
	 * option of the wrong type is skipped.
	 */
	protected void initParams() {
		midi.defaultVelocity = 60;
		offsetBeats = 0;
		repeatCount  = 1;
		stretch = 1;
		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument option = getOptions().get(i);
			String name = option.getName();
			Expression arg = option.args[0].evaluate();

			if ("channel".equals(name) && arg.getType() == Expression.NUMBER) {
				channel = (int) ((Complex) arg)	.real;
				if (channel<0) channel = 0;
				if (channel>15) channel = 15;
			}
			if ("speed".equals(name) && arg.getType() == Expression.NUMBER) {
				// speed sets the factor that is multiplied by defaultTempo to get BPM; a negative
				// value becomes 1.
				midi.defaultVelocity = (int) ((Complex) arg).real;
				if (midi.defaultVelocity<0) midi.defaultVelocity = 1;
			}
			if ("loop".equals(name) && arg.getType() == Expression.NUMBER) {
				loopCount = (int) ((Complex) arg).real;
			}
			if ("instrument".equals(name) && arg.getType() == Expression.NUMBER) {
				// Instruments are numbered from 1 in the script, so instrument 1 is program 0. The
				// result is clamped to 0..127.
				instrument = (int) ((Complex) arg).real-1;
				if (instrument<0) instrument = 0;
				if (instrument>127) instrument = 127;
			}
			if ("start".equals(name) && arg.getType() == Expression.NUMBER) {
				startTick = (int) ((Complex) arg).real;
			}
			if ("offset".equals(name) && arg.getType() == Expression.NUMBER) {
				offsetBeats = ((Complex) arg).real;
			}
			if ("repeat".equals(name) && arg.getType() == Expression.NUMBER) {
				repeatCount = (int) ((Complex) arg).real;
			}
			if ("stretch".equals(name) && arg.getType() == Expression.NUMBER) {
				stretch = ((Complex) arg).real;
			}
		}
	}

	@Override
	public void meta(MetaMessage m) {
		// On end of track, an open sequencer is started again with its tempo reapplied.
		if (m.getType() == 47) { // end of track
			if (midi.sequencer != null && midi.sequencer.isOpen()) {
				midi.sequencer.start();
				long tempo = (long) (midi.defaultVelocity * midi.defaultTempo);
				midi.sequencer.setTempoInBPM(tempo);
			}
		}
	}
	
	static final int PROGRAM_CHANGE = 0xC0;
	static final int NOTE_ON = 0x90;
	static final int NOTE_OFF = 0x80;
	
	/**
	 * Converts a pass-relative tick to an absolute one: tick times stretch, plus offsetBeats times
	 * defaultTempo. Accent raises the velocity by half, capped at 127, so 60 becomes 90 and 100
	 * becomes 127. setMessage rejects out-of-range data with an exception; the exception is
	 * printed and the event is dropped.
	 */
	private void addNoteEvent(int op, int ch, int y, long tick, int v, int accent) {
		long d_ticks = (long) (tick*stretch+offsetBeats*midi.defaultTempo);
		if (accent == 1) v = (int) (v*1.5);
		if (v>127) v = 127;
		ShortMessage m = new ShortMessage();
		try {
			m.setMessage(op, ch, y, v);
			MidiEvent e = new MidiEvent(m, d_ticks);
			currentTrack.add(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same timing as addNoteEvent, but the last data byte is always the velocity field; this is
	 * used for note-offs and program changes.
	 */
	private void addMessage(int op, int ch, int y, long tick) {
		long d_ticks = (long) (tick*stretch+offsetBeats*midi.defaultTempo);
		ShortMessage m = new ShortMessage();
		try {
			m.setMessage(op, ch, y, velocity);
			MidiEvent e = new MidiEvent(m, d_ticks);
			currentTrack.add(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void addTimedMessage(int op, int ch, int y, int v, long tick) {
		long d_ticks = (long) (tick*stretch+offsetBeats*midi.defaultTempo);
		ShortMessage m = new ShortMessage();
		try {
			m.setMessage(op, ch, y, v);
			MidiEvent e = new MidiEvent(m, d_ticks);
			currentTrack.add(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean staccato = false;
	int loopCount = 0;
	long tick = 0;

	private void resetTrack(int track) {
		currentTrack = tracks[track];
		sequence.deleteTrack(currentTrack);
		currentTrack = sequence.createTrack();
		tracks[track] = currentTrack;	
	}
	
	/**
	 * Removes each track in the shared array from the sequence, then creates one new track in slot
	 * 0 and restarts at tick 0; the other slots are not refilled here.
	 */
	private void clearTracks() {
		for (int i=0; i<tracks.length; i++) {
			Track tr = tracks[i];
			sequence.deleteTrack(tr);
		}
		currentTrack = sequence.createTrack();
		tracks[0] = currentTrack;
		trackIndex = 0;
		tick = 0;
	}
	
	protected void buildSequence(ListValue score, int channel) {

		// Each pass starts with a program change at tick 0 on every channel, using the channel's
		// current program. The target channel gets instrument instead when instrument is not -1.
		for (int i = 0; i < 16; i++) {
			program = midi.channels[i].channel.getProgram();
			channelPrograms[i] = program;
			if ( instrument != -1 && i == channel ) {
				program = instrument;
			}
			addMessage(PROGRAM_CHANGE, i, program, 0);
		}

		repeatStart = -1;
		repeatEnd = -1;
		voltaStart = -1;
		firstEnd = -1;
		markerIndex = -1;

		// Entries that are not lists are skipped. The size of a list decides its meaning: 1 is a
		// keyword, 2 is a note, chord or setting, and 4 is a raw message.
		for (int i = 0; i < score.size(); i++) {
			Expression e = score.get(i);
			if (e == null || e.getType() != Expression.LIST)
				continue;
			ListValue command = (ListValue) e;

			// one String as argument
			if (command.size() == 1) {
				// staccato is reset by neither evaluate nor buildSequence, so the last st or le
				// carries into later passes.
				Expression arg = command.get(0);
				if (arg == null || arg.getType() != Expression.STRING)
					continue;
				String s = ((StringFormula) arg).getText();
				String lowerCase = s.toLowerCase();

				if (lowerCase.equals("staccato") || lowerCase.equals("st"))
					staccato = true;
				if (lowerCase.equals("legato") || lowerCase.equals("le"))
					staccato = false;

				if (lowerCase.equals("||:")) {
					repeatStart = i;
				}
				// Trace for [a, ||:, b, 1., c, :||, d]. At :|| the index jumps back to ||:, and
				// the loop's increment resumes at b. On this second pass, 1. finds repeatStart
				// cleared and repeatEnd set, so it jumps to :|| and play continues at d. The
				// result is a b c b d.
				if (lowerCase.equals(":||") && repeatStart != -1) {
					repeatEnd = i;
					i = repeatStart;
					repeatStart = -1;
				}
				if (lowerCase.equals("1.")) {
					if ( repeatStart != -1 ) {
						firstEnd = i;
					}
					if ( repeatStart == -1 && repeatEnd != -1 ) {   // second time thru
						i = repeatEnd;
						repeatStart = -1;
						repeatEnd = -1;
					}
					
				}
				
				// Dynamics set velocity to a truncated fraction of 127: pp gives 38, mf gives 76,
				// ff gives 107 and fff gives 127.
				if (lowerCase.equals("ppp")) velocity = (int) (127 * 0.2);
				if (lowerCase.equals("pp")) velocity = (int) (127 * 0.3);
				if (lowerCase.equals("p")) velocity = (int) (127 * 0.4);
				if (lowerCase.equals("mp")) velocity = (int) (127 * 0.5);
				if (lowerCase.equals("mf")) velocity = (int) (127 * 0.6);
				if (lowerCase.equals("f")) velocity = (int) (127 * 0.7);
				if (lowerCase.equals("ff")) velocity = (int) (127 * 0.85);
				if (lowerCase.equals("fff")) velocity = 127;

				if (lowerCase.equals(">")) accent = 1;
			}

			// two arguments
			if (command.size() == 2) {
				Expression first = command.get(0);
				Expression second = command.get(1);

				// note with duration
				if (first != null && (first.getType() == Expression.NUMBER || first.getType() == Expression.STRING)&& second != null && second.getType() == Expression.NUMBER) {
					// An input that noteNumber returns as -2 is ignored. Any other number outside
					// 0..127, such as -1, sounds nothing but still advances time, acting as a
					// rest.
					int key = noteNumber(first);
					if (key > -2) {
						int duration = (int) (((Complex) second).real * midi.defaultTempo);
						if (key >= 0 && key <= 127) {
							addNoteEvent(NOTE_ON, channel, key, tick, velocity, accent);
							// A legato note ends 10 ticks before its full length. A staccato or
							// zero-length note ends 10 ticks after it starts.
							if (!staccato) {
								if (duration != 0)
									addMessage(NOTE_OFF, channel, key, tick + duration - 10);
								else
									addMessage(NOTE_OFF, channel, key, tick + 10 );
							} else
								addMessage(NOTE_OFF, channel, key, tick + 10 );
						}
						tick += duration;
						accent = 0;
					}
				}

				// chord with duration
				if (first != null && first.getType() == Expression.LIST && second != null && second.getType() == Expression.NUMBER) {
					// Chord members that are outside 0..127 or unknown are skipped. All members
					// share the start tick, and time advances once by the chord's duration.
					ListValue chord = (ListValue) first;
					int duration = (int) (((Complex) second).real * midi.defaultTempo);
					for (int j = 0; j < chord.size(); j++) {
						Expression e2 = chord.get(j);
						if (e2 != null && (e2.getType() == Expression.NUMBER || e2.getType() == Expression.STRING)) {
							int key = noteNumber(e2);
							if (key < 0 || key > 127)
								continue;
							addNoteEvent(NOTE_ON, channel, key, tick, velocity, accent);
							if (!staccato) {
								if (duration != 0)
									addMessage(NOTE_OFF, channel, key, tick + duration - 10);
								else
									addMessage(NOTE_OFF, channel, key, tick + 10);
							} else
								addMessage(NOTE_OFF, channel, key, tick + 10);
						}
					}
					tick += duration;
					accent = 0;
				}

				if (first != null && first.getType() == Expression.STRING
						&& second != null && second.getType() == Expression.NUMBER) {

					String s = ((StringFormula) first).getText();
					s = s.toLowerCase();

					double value = ((Complex) second).real;

					// A value above 1 is a raw velocity; otherwise it is a fraction of 127. So 100
					// stays 100, 0.5 gives 63, and exactly 1 gives 127.
					if (s.equals("velocity") || s.equals("vel")) {
						if (value > 1) {
							velocity = (int) value;
						} else {
							velocity = (int) (value * 127);
						}
						if (velocity < 0)
							velocity = 0;
						if (velocity > 127)
							velocity = 127;
					}
					// goto jumps to an absolute beat within this pass; gorel moves relative to the
					// current tick, backwards for a negative value.
					if (s.equals("goto") || s.equals("gt")) {
						tick = (int) (value * midi.defaultTempo);
					}
					if (s.equals("gorel") || s.equals("gr")) {
						tick += (int) (value * midi.defaultTempo);
					}
					// This assigns the method's parameter, not the field, so the switch lasts only
					// for the rest of this pass. A program change with that channel's current
					// program is written at the current tick.
					if (s.equals("channel") || s.equals("ch")) {
						channel = (int) value;
						if ( channel < 0 ) channel = 0;
						if ( channel > 15 ) channel = 15;
						program = midi.channels[channel].channel.getProgram();
						addMessage(PROGRAM_CHANGE, channel, program, tick);
					}
					if (s.equals("instrument") || s.equals("inst")) {
						// The program is 1-based here too. It is placed 10 ticks early so it sorts
						// before a note at the same tick.
						addMessage(PROGRAM_CHANGE, channel, (int)value-1, tick-10);
					}
				}
			}
			
			if (command.size() == 4) {
				// Four numbers are passed in order as setMessage's command, channel and two data
				// bytes. The message is stamped at the current tick, and time does not advance.
				boolean allNumbers = true;
				for (int j = 0; j < 4; j++) {
					Expression e3 = command.get(j);
					if (e3 == null || e3.getType() != Expression.NUMBER)
						allNumbers = false;
				}
				if (!allNumbers)
					continue;
				int status = (int)((Complex) command.get(0)).real;
				int data1 = (int)((Complex) command.get(1)).real;
				int data2= (int)((Complex) command.get(2)).real;
				int time = (int)((Complex) command.get(3)).real;
				addTimedMessage(status,data1,data2,time,tick);
			}
		}

		// reset instruments
		for (int i = 0; i < 16; i++) {
			// At the end of each pass, every channel gets a program change back to
			// midi.channels[i].program at the final tick.
			addMessage(PROGRAM_CHANGE, i, midi.channels[i].program, tick);
		}

	}

	/**
	 * A number is truncated to a key, and a string is looked up exactly as written in
	 * MidiPlayer.NOTE_NUMBERS. Anything else, or an unknown name, gives -2.
	 */
	private int noteNumber(Expression expr) {
		int key = -2;
		if (expr.getType() == Expression.NUMBER)
			key = (int) ((Complex) expr).real;
		if (expr.getType() == Expression.STRING) {
			String note = ((StringFormula) expr).text;
			if (MidiPlayer.NOTE_NUMBERS.containsKey(note))
				key = MidiPlayer.NOTE_NUMBERS.get(note);
		}
		return key;
	}

	/**
	 * The sequence, loop count and tempo are always set, after reopening the sequencer if it is
	 * not running. Only an idle sequencer is moved to startTick beats, started, and polled by a
	 * new MelodyPlaybackTask. If it was already running, the new sequence replaces the old one in
	 * place and no second task is scheduled.
	 */
	void startPlayback() {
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
		midi.sequencer.setLoopCount(loopCount);
		long tempo = (long) (midi.defaultVelocity * midi.defaultTempo);
		midi.sequencer.setTempoInBPM(tempo);

		if (!midi.sequencer.isRunning()) {
			midi.sequencer.setTickPosition((long)(startTick*midi.defaultTempo));
			midi.sequencer.start();
			
			MelodyPlaybackTask task = new MelodyPlaybackTask(this);
			Application.scheduler.schedule(task);

		}
	}


	
}
