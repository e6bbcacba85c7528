/*
 * Saves the audio recording under the text of its argument. It returns the path that
 * AudioMixer.saveRecording reports, or the empty value when that path is null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(a = "writerecording", b = 1)
public class WriteRecordingFunction extends FormulaNode {

	public WriteRecordingFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		String path = AudioMixer.saveRecording(evaluateArg(args[0]).toText());
		if (path != null) {
			return new StringFormula(compiler, path);
		}
		return ComplexConstants.EMPTY;
	}

}
