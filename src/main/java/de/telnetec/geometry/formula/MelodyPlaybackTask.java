/*
 * Polls the sequencer while a melody plays. Each run moves a negative tick position back to zero
 * and reapplies the tempo as midi.defaultVelocity times midi.defaultTempo, so a later speed change
 * takes effect. While the sequencer runs, nextDelay asks for another run after 100; once it has
 * stopped, it resets the instruments and returns -1.
 */
package de.telnetec.geometry.formula;

import scribble.Command;

class MelodyPlaybackTask extends Command {

	int counter = 1;

	final PlayMelody melody;

	MelodyPlaybackTask(PlayMelody m) {
		super();
		melody = m;
	}

	@Override
	public void execute() {

		if (melody.midi.sequencer.getTickPosition() < 0)
			melody.midi.sequencer.setTickPosition(0);
		long tempo = (long) (melody.midi.defaultVelocity * melody.midi.defaultTempo);
		melody.midi.sequencer.setTempoInBPM(tempo);
	}

	@Override
	public void finish() {

	}

	@Override
	public long nextDelay() {
		if (melody.midi.sequencer.isRunning()) {
			return 100;
		}
		melody.midi.resetInstruments();
		return -1;
	}

}
