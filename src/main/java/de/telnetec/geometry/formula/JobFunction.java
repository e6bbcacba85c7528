package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

/**
 * A script loop that runs as a job of the application: each evaluation starts the loop over the
 * first argument's count with the second argument as body, one step per tick, and gives the job
 * as a value (type 18) that can be tested and stopped.
 */
public class JobFunction extends FormulaFunction {

	final ForLoop loop = new ForLoop(this);

	public JobFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		loop.bindArgs();
		if (loop.canStart()) {
			loop.trigger();
		}
		return new WrappedFormula(this);
	}

	public boolean isRunning() {
		return loop.isRunning();
	}
}
