package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

import java.util.ArrayList;

@CindyScriptFunction(name = "repeat", arity = 2)
// This function takes a number $n$ as first argument and a general expression as second:
// the expression is evaluated $n$ times with the loop variable taking the values $1$, $2$
// to $n$.
// 
// By default $start=1$ and $step=1$; $start$, $step$ and $stop$ can be given as options.
// If different options are given, then 
// \begin{itemize}
// \item{start, step, stop} the values are taken as given, 
// \item{start, step} $step$ is taken as given, start is taken and stop is set to $step*n+start$
// \item{start, stop} $step=\frac{stop-start}{n-1}$ and stop is taken 
// \item{start} $step$=1 and $stop=step*n+start$
// \item{step, stop} $start= -step*(n-1)+stop$ and stop is taken
// \item{step} $start= 1$ and $stop=step*n+start$
// \item{stop} $step=1$ and $start= -step*(n-1)+stop$
// \item no option is given $start=1$, $stop=n$ and $step= 1$ 
// \end{itemize}
public class RepeatFunction extends FormulaFunction {
	protected Formula target;
	protected Expression rangeValue;
	protected Formula body;
	/**
	 * One object reused for every iteration; the loop variable is assigned this same instance each
	 * time.
	 */
	private Complex loopValue = new Complex();

	private double start;
	private double stop;
	private double step;
	private double count;
	private boolean hasStart;
	private boolean hasStop;
	private boolean hasStep;

	public RepeatFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		prepare();
		// Only start is set before the range check; the other defaults follow once the range is
		// numeric.
		start = 1;
		if (!hasNumericRange()) {
			emit();
			return ComplexConstants.EMPTY;
		}
		step = 1;
		// Defaults for n: values 1 to n, with stop kept one step past the last value.
		stop = ((Complex) rangeValue).real + 1;
		count = ((Complex) rangeValue).real;
		// Flags are reset on every call, since the fields outlive a single evaluation.
		hasStart = false;
		hasStop = false;
		hasStep = false;

		parseBounds();

		((ClockedNode) target).enter();
		Expression bodyResult = ComplexConstants.EMPTY;
		// Only with all three options is count recomputed from the bounds; otherwise count stays
		// n. E.g. start 0, stop 1, step 0.25: stop is now 1.25, count is 5, values 0 to 1.
		if (((start <= stop) && (step > 0)) || ((start >= stop) && (step < 0))) {
			if (hasStart && hasStop && hasStep) {
				count = Math.floor((stop - start) / step);
			}
		}
		int i;
		// count may be fractional: 2.5 runs three times; zero or less runs none.
		for (i = 0; i < count; ++i) {
			// An abort stops early, but leave() still runs and the last body result is returned.
			if (checkAborted()) {
				break;
			}
			// Each value comes from the index, not a running sum, so rounding errors do not add
			// up.
			loopValue.setRect((i * step) + start, 0);
			((ClockedNode) target).assign(loopValue);
			bodyResult = body.evaluate();
		}
		((ClockedNode) target).leave();
		// The result of the last iteration, or the empty value if none ran.
		return bodyResult;
	}

	boolean hasNumericRange() {
		// type 8: the target is a variable
		return (rangeValue.getType() == Expression.NUMBER) && (target.getType() == 8);
	}

	void prepare() {
		rangeValue = args[0].evaluate();
		body = args[1];
		target = compiler.symbols.loopVariable;
	}

	@Override
	public ArrayList<ClockedNode> collectNodesInto(final ArrayList<ClockedNode> result, final ArrayList<Formula> tried) {
		super.collectNodesInto(result, tried);

		// The loop binds its variable, so it is no dependency.
		result.remove(compiler.symbols.loopVariable);
		return result;
	}

	/**
	 * Reads numeric start, step and stop options, ignoring others, then fills missing bounds from
	 * n. Wherever stop is given it is moved one step on, matching the default.
	 */
	private void parseBounds() {
		int i;

		for (i = 0; i < getExtras().size(); ++i) {

			final OptionArgument opt = getExtras().get(i);
			final String text1 = opt.getName22();
			final Expression arg0 = opt.args[0].evaluate();

			if ("start".equals(text1) && (arg0.getType() == Expression.NUMBER)) {
				start = ((Complex) arg0).real;
				hasStart = true;
			}
			if ("step".equals(text1) && (arg0.getType() == Expression.NUMBER)) {
				step = ((Complex) arg0).real;
				hasStep = true;
			}
			if ("stop".equals(text1) && (arg0.getType() == Expression.NUMBER)) {
				stop = ((Complex) arg0).real;
				hasStop = true;
			}
		}

		if ((hasStart & !hasStop) & !hasStep) {
			stop = step * count + start;
		}
		// start is placed so the n-th value lands on stop; e.g. stop 10, n 3 gives 8, 9, 10.
		if ((!hasStart & hasStop) & !hasStep) {
			start = -step * (count - 1) + stop;
			stop = stop + step;
		}
		if ((!hasStart & !hasStop) & hasStep) {
			stop = step * count + start;
		}
		if ((hasStart & hasStop) & !hasStep) {
			// The n values span start to stop; e.g. start 0, stop 1, n 5 gives step 0.25.
			if (count != 1) {
				step = (stop - start) / (count - 1);
			}
			stop = stop + step;
		}
		if ((hasStart & !hasStop) & hasStep) {
			stop = step * count + start;
		}
		if ((!hasStart & hasStop) & hasStep) {
			start = -step * (count - 1) + stop;
			stop = stop + step;
		}
		if ((hasStart & hasStop) & hasStep) {
			stop = stop + step;
		}
	}
}
