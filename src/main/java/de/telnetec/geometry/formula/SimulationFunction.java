/*
 * Implements "simulation()": returns the construction's current simulationResult, or EMPTY when
 * there is none or the script has been aborted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "simulation")
public class SimulationFunction extends FormulaFunction {
	public SimulationFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (checkAborted())
			return ComplexConstants.EMPTY;

		if (compiler.getConstruction().simulationResult != null)
			return compiler.getConstruction().simulationResult;

		return ComplexConstants.EMPTY;
	}
}
