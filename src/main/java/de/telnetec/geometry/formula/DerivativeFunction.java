/*
 * Numeric derivative d(f, x0): evaluates f with the variable # set to x0-eps and to x0+eps, then
 * returns their difference divided by eps and halved, which is the central difference over 2·eps.
 * eps starts at 1e-4 on each call and may be replaced by an eps or EPS option, with later options
 * winning. # is entered before sampling and left again on every return after that point.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * Computes the derivative of f at value x0 via (f(x0+eps)-f(x0-eps))/eps*0.5
 */
@CindyScriptFunction(name = "d", argCount = 2)
public class DerivativeFunction extends FormulaNode {

	Formula v;
	Formula f;
	Formula x0;
	Complex tw = new Complex();
	Complex x0minus = new Complex();
	Complex z = new Complex();
	Complex zminus = new Complex();
	Complex eps = new Complex(1E-4);

	public DerivativeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * @return true if the function, the variable and x0 have the expected types
	 */
	boolean hasExpectedTypes() {
		return (f.getType() == 6
				&& v.getType() == 8 && x0.getType() == Expression.NUMBER);
	}

	void bindArgs() {
		f = args[0];
		x0 = args[1];
		v = compiler.symbols.hash;
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty())
			return ComplexConstants.UNDEFINED;
		bindArgs();
		// Reset on each call so that an eps option from an earlier call does not carry over.
		eps.setReal(0.0001);
		readEps();
		Complex res = new Complex();
		((ClockedNode) v).enter();
		Expression x0eval = x0.evaluate();
		if (x0eval.isDirty() || x0eval.getType() != Expression.NUMBER) {
			((ClockedNode) v).leave();
			return ComplexConstants.UNDEFINED;
		}

		tw.set((Complex) x0.evaluate());
		tw.subtractInPlace(eps);
		((ClockedNode) v).assign(tw);
		Expression baexpr = f.evaluate();
		if (baexpr.getType() != Expression.NUMBER) {
			((ClockedNode) v).leave();
			return ComplexConstants.UNDEFINED;
		}

		// z keeps f(x0-eps) while tw is reused for x0+eps.
		z.set(((Complex) baexpr));

		tw.set((Complex) x0.evaluate());
		tw.addInPlace(eps);

		((ClockedNode) v).assign(tw);
		Expression uaexpr = f.evaluate();
		if (uaexpr.getType() != Expression.NUMBER) {
			((ClockedNode) v).leave();
			return ComplexConstants.UNDEFINED;
		}
		

		// Example: f = #², x0 = 3, eps = 1e-4 gives (9.00060001 - 8.99940001)/1e-4·0.5 = 6.
		res.set((Complex) uaexpr).subtractInPlace(z).dividedBy(eps)
				.scale(0.5);

		compiler.symbols.hash.leave();

		return res;
	}

	private void readEps() {
		for (int i = 0; i < getOptions().size(); i++) {
			OptionArgument op = getOptions().get(i);

			String fst = op.getName();
			Expression snd = op.args[0].evaluate();

			if ("EPS".equals(fst) && snd.getType() == Expression.NUMBER) {
				eps.set((Complex) snd);
			}
			if ("eps".equals(fst) && snd.getType() == Expression.NUMBER) {
				eps.set((Complex) snd);
			}
		}
	}

}
