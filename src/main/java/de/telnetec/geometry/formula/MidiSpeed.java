/*
 * Reports the current speed factor as the sequencer's tempo in BPM divided by midi.defaultTempo.
 * After midispeed(1.5) sets the tempo to 1.5 times that base, this returns 1.5.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * returns the current sequencer speed
 * 
 */

@CindyScriptFunction(name="midispeed",arity=0)
public class MidiSpeed extends FormulaNode {
	MidiPlayer midi;
	
	public MidiSpeed(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}
	
	@Override
	public Expression evaluate() {
		double speed = midi.sequencer.getTempoInBPM();
		return new Complex(speed/midi.defaultTempo);
	}

}
