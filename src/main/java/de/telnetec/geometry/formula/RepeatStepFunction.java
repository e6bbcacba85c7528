package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

@CindyScriptFunction(name = "repeat", arity = 3)
// This function takes a number $n$ as first argument, a variable $var$ as second
// and a general expression as third: then the expression is evaluated with
// variable $var$ taking the values $1$, $2$ to $n$.
public class RepeatStepFunction extends RepeatFunction {

	public RepeatStepFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	Vec2 vectorValue = new Vec2();

	Complex complexValue = new Complex();

	@Override
	void prepare() {
		rangeValue = args[0].evaluate();
		// The second argument itself is the loop variable, not the compiler's shared one.
		target = args[1];
		body = args[2];
	}

	@Override
	public Expression evaluate() {
		// The superclass check covers only the first two arguments, so the body is checked here.
		if (args[0].isDirty() || args[1].isDirty() || args[2].isDirty()) {
			return ComplexConstants.EMPTY;
		}

		return super.evaluate();
	}

	@Override
	public ArrayList<ClockedNode> collectNodesInto(final ArrayList<ClockedNode> result, final ArrayList<Formula> tried) {

		// The explicit variable is bound by the loop and removed, in addition to the shared loop
		// variable removed by the superclass.
		super.collectNodesInto(result, tried);
		if (args[1] instanceof ClockedNode) {
			result.remove(args[1]);
		}
		return result;
	}

	@Override
	public ArrayList<ClockedNode> identityNodes(final ArrayList<ClockedNode> result) {
		super.identityNodes(result);
		// The bound variable is removed here too, matching collectNodesInto.
		if (args[1] instanceof ClockedNode) {
			result.remove(args[1]);
		}
		return result;
	}
}
