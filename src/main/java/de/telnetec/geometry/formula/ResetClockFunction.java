package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "resetclock")
	// resets the clock i.e. sets $timestamp$ to the current system time 
	public class ResetClockFunction extends FormulaFunction {

		public ResetClockFunction(final CindyScriptCompiler compiler) {
			super(compiler);
		}

		@Override
		public Expression evaluate() {
			// Stores milliseconds since the epoch as a real number in the variable found under
			// "timestamp".
			compiler.symbols.getVariable("timestamp").assign(new Complex(System.currentTimeMillis()));
			return ComplexConstants.EMPTY;
		}
	}
