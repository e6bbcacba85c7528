/*
 * Computes a norm from a one- or two-entry list. One number gives its modulus, and one list gives
 * the square root of its length() value. Two lists give the square root of length() of their cross
 * product, and two numbers give abs() of their difference.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class NormFunction extends FormulaNode {

	public NormFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	Vec2 scratchVec2 = new Vec2();
	Vec scratchVec = new Vec(0, 0, 0);

	@Override
	public de.telnetec.math.Expression evaluate() {
		de.telnetec.math.Expression a1 = evaluateArg(args[0]);

		if (a1.getTypeId() == LIST) {
			ListValue a = (ListValue) a1;

			if (a.size() == 1) {
				de.telnetec.math.Expression e = resolveElement(a.get(0));
				if (e.getTypeId() == NUMBER) {
					Complex out = new Complex();
					out.setReal(((Complex) e).normSquared());
					out.sqrt();
					return out;
				}
				if (e.getTypeId() == LIST) {
					Complex out = new Complex();
					out.setReal(((ListValue) e).length());
					out.sqrt();
					return out;
				}
			}
			if (a.size() == 2) {
				de.telnetec.math.Expression b1 = resolveElement(a.get(0));
				// Entries pass through resolveElement before their types are checked.
				de.telnetec.math.Expression b2 = resolveElement(a.get(1));
				if (b1.getTypeId() == LIST && b2.getTypeId() == LIST) {
					de.telnetec.math.Expression c = ListValue.cross((ListValue) b1, (ListValue) b2);
					if (c.getTypeId() == LIST) {
						Complex out = new Complex();
						out.setReal(((ListValue) c).length());
						out.sqrt();
						return out;
					}
				}
				// Example: [5, 2] gives 5 − 2 = 3, whose abs() of 3 becomes the real part.
				if (b1.getTypeId() == NUMBER && b2.getTypeId() == NUMBER) {
					Complex c = new Complex();
					c.set((Complex) b1);
					c.subtractInPlace((Complex) b2);
					c.setReal(c.abs());
					return c;
				}
			}
		}
		// Any other shape yields UNDEFINED without emit().
		return ComplexConstants.UNDEFINED;
	}

}
