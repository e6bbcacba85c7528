/*
 * Sets playback speed as a multiple of midi.defaultTempo. The argument is also stored in
 * midi.defaultVelocity, which the playback task and the end-of-track handler use to reapply the
 * tempo. A non-number is reported and yields UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * sets the sequencer speed
 * 
 */

@CindyScriptFunction(name="midispeed",arity=1)
public class SetMidiSpeed extends FormulaNode {
	MidiPlayer midi;
	
	public SetMidiSpeed(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}
	
	@Override
	public Expression evaluate() {
		Expression arg=evaluateArgument(args[0]);
		if (arg.getType()==Expression.NUMBER) {
			Complex c=(Complex)arg;
			// A factor of 2 sets the tempo to twice defaultTempo BPM; MidiSpeed then reads back 2.
			midi.sequencer.setTempoInBPM((float) (midi.defaultTempo*c.real));
			midi.defaultVelocity = c.real;
			return arg;
		} else {
			reportArgumentError();
		}
		return ComplexConstants.UNDEFINED;
	}

}
