package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "linereflect", arity = 1)
// DOC: if $l$ is a line
// this function is the reflection at the line $l$.
public class LineReflectFunction extends FormulaFunction {
	public LineReflectFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression l = evaluateArg(args[0]);

		Vec line = new Vec(0, 0, 0);
		// Only a list that ListValue itself reports as a line is accepted.
		if (l.getType() == Expression.LIST && ((ListValue) l).isLine()) {
			line.set(((ListValue) l).asVec());
			return MatrixUtil.lineReflection(line).toFormula();
		}
		// Any other argument is reported and yields the empty value.
		emit();
		return ComplexConstants.EMPTY;

	}
}
