/*
 * Calls AudioMixer.removeFinished and returns the empty value, reading no arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "stopsound")
public class StopSoundFunction extends FormulaNode {

	public StopSoundFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		AudioMixer.removeFinished();
		return ComplexConstants.EMPTY;
	}

}
