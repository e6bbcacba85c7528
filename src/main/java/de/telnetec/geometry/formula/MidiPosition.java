/*
 * Reports how far the sequencer has played, in beats: the tick position divided by
 * midi.defaultTempo, the same factor the melody code multiplies beats by to get ticks.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * returns the current sequencer position in beats
 * 
 */

@CindyScriptFunction(name="midiposition",arity=0)
public class MidiPosition extends FormulaNode {
	MidiPlayer midi;
	
	public MidiPosition(CindyScriptCompiler compiler) {
		super(compiler);		
		midi = MidiPlayer.getInstance(compiler);
	}
	
	@Override
	public Expression evaluate() {
		double pos = midi.sequencer.getTickPosition();
		return new Complex(pos/midi.defaultTempo);
	}

}
