/*
 * Evaluates its one argument with the variables named by the options bound to the option values.
 * defineVariables enters and assigns each variable, evaluateArg runs the argument, and
 * releaseVariables leaves only the variables that were entered, so the three must run in that
 * order. A ClockedNode or BlockFunction argument gets the options as targets instead.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

/**
 * The eval function evaluates its first argument, with the variables named in
 * the options temporarily bound to the option values.
 */
@CindyScriptFunction(name = "eval", arity = 1)
public class EvalFunction extends FormulaFunction {
	/**
	 * Variables entered by the latest defineVariables call; cleared at its start, so
	 * releaseVariables leaves only these.
	 */
	private final ArrayList<ClockedNode> definitions = new ArrayList<>();

	public EvalFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		// A dirty argument is not evaluated and gives EMPTY.
		if (args[0].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		if (args[0] instanceof ClockedNode) {
			args[0].setTargets(getExtras());
			return evaluateArg(args[0]);
		}
		if (args[0] instanceof BlockFunction) {
			System.err.println("EVALUATE BLOCK");
			args[0].setTargets(getExtras());
			return evaluateArg(args[0]);
		}
		defineVariables();
		final Expression result = evaluateArg(args[0]);
		releaseVariables();
		return result;
	}

	void defineVariables() {
		definitions.clear();
		for (int i = 0; i < getExtras().size(); i++) {
			final OptionArgument arg = getExtras().get(i);
			String name = arg.getName22();
			// The variable is looked up by the option's name.
			final ClockedNode variable = compiler.symbols.lookupFunction(name);
			// ERZWINGE SOFORTIGE AUSWERTUNG
			final Expression value = arg.args[0].evaluate();
			// A dirty value is skipped completely: its variable is neither entered nor recorded,
			// so it is not left later.
			if (value.isDirty()) {
				continue;
			}
			// enter comes before assign so that leave in releaseVariables undoes this binding.
			variable.enter();
			variable.assign(value);
			definitions.add(variable);
		}
	}

	void releaseVariables() {
		for (final ClockedNode var : definitions) {
			var.leave();
		}
	}
}
