/*
 * Sends one MIDI control change, with the controller and value taken from the two arguments, to
 * one channel or to channels 0 through 15. readParams reads the options into instance fields that
 * MidiVolume also uses, so evaluate clears those fields before each read. Dirty or non-numeric
 * values send nothing, and the result is always UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * sends a Midi control change on one channel or on all channels
 * 
 */

@CindyScriptFunction(name = "midicontrol", arity = 2)
public class MidiControl extends FormulaNode {
	protected MidiPlayer midi;
	protected int channel = 0;;
	protected boolean allChannels = false;

	public MidiControl(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty())
			return ComplexConstants.UNDEFINED;
		if (args[1].isDirty())
			return ComplexConstants.UNDEFINED;

		channel = 0;
		allChannels = false;
		
		readParams();
		
		Expression controlArg = evaluateArgument(args[0]);
		Expression valueArg = evaluateArgument(args[1]);

		if (valueArg.getType() != Expression.NUMBER)
			return ComplexConstants.UNDEFINED;
		if (controlArg.getType() != Expression.NUMBER && controlArg.getType() != Expression.STRING )
			return ComplexConstants.UNDEFINED;

		int value = (int) ((Complex) valueArg).real;
		
		// The controller may be a number or a name. vol maps to 7 (channel volume), and bal and
		// pan map to 10 (pan); any other string keeps the default 7.
		int control = 7;
		if (controlArg.getType() != Expression.STRING ) {
			control = (int) ((Complex) controlArg).real;
		}
		else {
			String control_s = ((StringFormula) controlArg).getText().toLowerCase();
			if ( control_s.equals("vol") ) control = 7;
			if ( control_s.equals("bal") ) control = 10;
			if ( control_s.equals("pan") ) control = 10;
		}
		

	    // Both numbers are clamped to the 7-bit range 0..127 of a control change, so 200 becomes
	    // 127 and -5 becomes 0.
	    if (value<0) value = 0;
	    if (value>127) value = 127;

	    if (control<0) control = 0;
	    if (control>127) control = 127;

		if ( !allChannels ) {
			midi.channels[channel].channel.controlChange(control, value);
		}
		else {
			// "all" sends the same change to channels 0 through 15.
			for (int i=0; i<16; i++) {
				midi.channels[i].channel.controlChange(control, value);
			}
		}
		
		  
		return ComplexConstants.UNDEFINED;
	}
	
	/**
	 * A numeric channel option sets channel. A string option sets allChannels to whether it reads
	 * all, ignoring case, so any other string clears it.
	 */
	protected void readParams() {
		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument option = getOptions().get(i);
			String name = option.getName();
			Expression arg = option.args[0].evaluate();
			if ("channel".equals(name) && arg.getType() == Expression.NUMBER) {
				channel = (int) ((Complex) arg).real;
			}
			if ("channel".equals(name) && arg.getType() == Expression.STRING) {
				allChannels = ((StringFormula) arg).getText().toLowerCase().equals("all");
			}
		}
	}

}
