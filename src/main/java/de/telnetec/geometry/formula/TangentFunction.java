/*
 * Approximates the tangent line of a curve. args[0] is evaluated as a function of the default
 * variable, and args[1] gives the parameter. The curve is sampled at parameter - eps and parameter
 * + eps, and each sample becomes a homogeneous point. A number sample gives (parameter, value, 1),
 * a graph point, and a two-element list gives that point. The line through the two points is their
 * cross product, scaled by normalizeMax and returned as a list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(a = "tangent", b = 2)
public class TangentFunction extends FormulaNode {

	public TangentFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	Formula engine;
	Formula pointExpr;
	Formula stepExpr;
	Complex point = new Complex();
	Complex cres = new Complex();
	Vec res1 = new Vec(0, 0, 0);
	Vec res2 = new Vec(0, 0, 0);
	Vec result = new Vec(0, 0, 0);
	
	/**
	 * Half the sampling distance. evaluate resets it to 0.0001 on every call, so an eps option
	 * lasts for one evaluation only.
	 */
	Complex eps = new Complex(0.000001);

	boolean argsValid() {
		return pointExpr.getType() == 6
				&& engine.getType() == 8 && stepExpr.getType() == Expression.NUMBER;
	}

	void init() {
		pointExpr = args[0];
		stepExpr = args[1];
		// The curve is evaluated through the shared default variable, which evaluate enters before
		// sampling and leaves afterwards.
		engine = compiler.symbols.defaultVariable;
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty() || args[1].isDirty()) {
			return ComplexConstants.EMPTY;
		}
		init();
		eps.setReal(0.0001);
		readOptions();

		((VariableRef) engine).enter();

		// the tangent is the line through the curve points at parameter - eps and parameter + eps
		if(!stepExpr.evaluate().isDirty()) {
			// Example: at parameter 2 with the default eps, the curve is sampled at 1.9999 and
			// 2.0001.
			point.set((Complex)stepExpr.evaluate());
			point.subtractInPlace(eps);
			((VariableRef)engine).assign(point);
			
			Expression res = pointExpr.evaluate();

			if(res.isDirty()) {
				// A null result marks failure. The end of evaluate then replaces it with a new
				// Vec, so later calls again have an object to write into.
				result = null;
			} else if(res.getType() == Expression.NUMBER)
			{
				res1.setComplex(point, (Complex)res, Complex.ONE);

				point.set((Complex)stepExpr.evaluate());
				point.addInPlace(eps);
				((VariableRef)engine).assign(point);
				res = pointExpr.evaluate();
				if(res.isDirty() || res.getType() != Expression.NUMBER)
				{
					result = null;
				} else {
					res2.setComplex(point, (Complex)res, Complex.ONE);
					result.setCross(res1, res2).normalizeMax();
					result.kind = 2;
				}

				
			} else if(res.getType() == Expression.LIST 
					&& ((ListValue)res).isVec2()) {
				res1.setFromFormula((ListValue)res);
				
				point.set((Complex)stepExpr.evaluate());
				point.addInPlace(eps);
				((VariableRef)engine).assign(point);
				res = pointExpr.evaluate();
				// Both samples must have the same shape; a number followed by a list gives no
				// line.
				if(res.isDirty() || (res.getType() != Expression.LIST 
						|| !((ListValue)res).isVec2())) {
					result = null;
				} else {
					res2.setFromFormula((ListValue)res);
					result.setCross(res1, res2).normalizeMax();
					result.kind = 2;
				}
			} else {
				result = null;
			}
		}

		// This is the same variable object as engine, entered above.
		compiler.symbols.defaultVariable.leave();
		
		if(result != null) {
			return result.toFormula();
		} else {
			result = new Vec(0, 0, 0);
			return ComplexConstants.EMPTY;
		}
		
	}

	/**
	 * EPS and eps both set the same value, and a later option overrides an earlier one.
	 */
	private void readOptions() {
		for (int i = 0; i < getExtras().size(); i++) {
			OptionArgument arg = getExtras().get(i);
			String name = arg.getName22();
			Expression vl = arg.args[0].evaluate();
			if (name.equals("EPS")
					&& vl.getType() == Expression.NUMBER) {
				eps.set((Complex) vl);
			}
			if (name.equals("eps")
					&& vl.getType() == Expression.NUMBER) {
				eps.set((Complex) vl);
			}
		}
	}

}
