package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.MatrixUtil;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "pointreflect", arity = 1)
// DOC: if $P$ is a point
// this function is the reflection at the point $P$.
public class PointReflectFunction extends FormulaFunction {
	public PointReflectFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		final Expression P = evaluateArg(args[0]);

		Vec point = new Vec(0, 0, 0);
		// Only a list that ListValue itself reports as a point is accepted.
		if (P.getType() == Expression.LIST && ((ListValue) P).isPoint()) {
			point.set(((ListValue) P).asVec());
			return MatrixUtil.pointReflection(point).toFormula();
		}
		// Any other argument is reported and yields the empty value.
		emit();
		return ComplexConstants.EMPTY;

	}
}
