package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "row", arity = 2)
// if $m$ is a matrix and $i$ a number among $[1, \ldots, n]$ then the $i$-th row of the matrix is returned.
public class RowFunction extends FormulaFunction {
	public RowFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		// The matrix is converted with toFormula before the list check.
		final Expression m = args[0].evaluate().toFormula();
		final Expression i = args[1].evaluate();

		if ((m.getType() != Expression.LIST) || (i.getType() != Expression.NUMBER)) {
			emit();
			return ComplexConstants.EMPTY;
		}

		final ListValue list = (ListValue) m;
		// The real part is truncated, so 2.9 selects row 2; range handling is left to getRow.
		final int idx = (int) ((Complex) i).real;
		return list.getRow(idx);
	}

}
