/*
 * Builds a script list of strings holding the name of each instrument in midi.instruments, in the
 * array's order; it takes no arguments and changes nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

import javax.sound.midi.Instrument;

@CindyScriptFunction(name="instrumentnames")
public class InstrumentNames extends FormulaNode {
	 MidiPlayer midi;
	
	public InstrumentNames(CindyScriptCompiler compiler) {
		super(compiler);
		midi = MidiPlayer.getInstance(compiler);		
	}
	
	@Override
	public Expression evaluate() {
		ListValue result = new ListValue();
        for(Instrument i:midi.instruments) {
       	   result.add(new StringFormula(context,i.getName()));
         }
		return result;
		
	}

}
