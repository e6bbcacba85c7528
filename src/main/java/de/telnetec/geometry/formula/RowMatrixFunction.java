package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

@CindyScriptFunction(name = "rowmatrix", arity = 1)
// if $l$ is a list, it is turned into a matrix with $l$ as its row.
public class RowMatrixFunction extends FormulaFunction {
	public RowMatrixFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression m = args[0].evaluate().toFormula();

		if (m.getType() != Expression.LIST) {
			emit();
			return ComplexConstants.EMPTY;
		}

		final ListValue list = (ListValue) m;
		// Yields a one-row matrix; e.g. [1, 2, 3] becomes [[1, 2, 3]].
		return list.toRowMatrix().copyTyped();
	}

}
