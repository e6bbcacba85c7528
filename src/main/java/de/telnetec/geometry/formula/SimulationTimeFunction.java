/*
 * Implements "simulationtime()": returns the construction's simulationTime divided by 360 as a
 * real number, so a stored 720 yields 2.0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "simulationtime")
public class SimulationTimeFunction extends FormulaFunction {
	public SimulationTimeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		Complex res = new Complex();
		res.real = compiler.getConstruction().simulationTime / 360.0;

		return res;
	}
}
