/*
 * Moves the sequencer to a position given in beats, using the midi.defaultTempo factor that
 * MidiPosition divides by, and returns the number it was given. It is registered as midiposition
 * like MidiPosition, but with arity 1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * sets the sequencer position, given in beats
 * 
 */

@CindyScriptFunction(name="midiposition",arity=1)
public class SetMidiPosition extends FormulaNode {
	MidiPlayer midi;
	
	public SetMidiPosition(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}
	
	@Override
	public Expression evaluate() {
		Expression arg=evaluateArgument(args[0]);
		if (arg.getType()==Expression.NUMBER) {
			Complex c=(Complex)arg;
			System.err.println(c.real*midi.defaultTempo);
			midi.sequencer.setTickPosition((long) (c.real*midi.defaultTempo));
			return c;
		} else {
			// A non-numeric argument is reported, nothing moves, and the result is UNDEFINED.
			reportArgumentError();
		}
		return ComplexConstants.UNDEFINED;
	}

}
