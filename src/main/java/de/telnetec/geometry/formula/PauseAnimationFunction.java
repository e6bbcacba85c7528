/*
 * Implements pauseanimation(): calls pause(1) on the construction's animation timer and returns
 * UNDEFINED.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;

@CindyScriptFunction(name = "pauseanimation")
public class PauseAnimationFunction extends FormulaNode {

	public PauseAnimationFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public de.telnetec.math.Expression evaluate() {
		compiler.getConstruction().animation.timer.pause(1);
		return ComplexConstants.UNDEFINED;
	}

}
