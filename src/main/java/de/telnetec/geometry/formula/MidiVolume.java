/*
 * Sets channel volume (MIDI controller 7) from a fraction, on the channel named by the channel
 * option, or on channels 0 through 15 when that option is the string all. It reuses MidiControl's
 * option parsing and always returns UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * sets the Midi volume on one channel or on all channels
 * 
 */

@CindyScriptFunction(name = "midivolume", arity = 1)
public class MidiVolume extends MidiControl {

	public MidiVolume(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;

		// These fields are reset before readParams so that options from an earlier call do not
		// carry over.
		channel = 0;
		allChannels = false;
		
		readParams();
		
		Expression arg = evaluateArgument(args[0]);

		if (arg.getType() != Expression.NUMBER)
			return ComplexConstants.UNDEFINED;

		// The fraction is scaled to 0..127 and clamped: 0.5 gives 63, 1.2 gives 152 and is cut to
		// 127, and a negative value becomes 0.
		int value = (int) (((Complex) arg).real*127);
		
	    if (value<0) value = 0;
	    if (value>127) value = 127;
		int control = 7;
		

		if ( !allChannels ) {
			midi.channels[channel].channel.controlChange(control, value);
		}
		else {
			for (int i=0; i<16; i++) {
				midi.channels[i].channel.controlChange(control, value);
			}
		}
		
		  
		return ComplexConstants.UNDEFINED;
	}

}
