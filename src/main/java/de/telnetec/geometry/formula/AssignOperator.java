package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * The assignment a=b: evaluates the right side and stores the value in the variable, list
 * entry (l_i), attribute (A.x) or member (o:"key") on the left, or entrywise into a list of
 * these ([a,b]=[1,2]). Gives the assigned value.
 */
@CindyScriptOperator(symbol = "=", precedence = 450)
public class AssignOperator extends FormulaFunction {

	public AssignOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isDirty()) {
			emit();
			return ComplexConstants.UNDEFINED;
		}
		Expression value = args[1].evaluate();
		assignTo(args[0], value);
		return value;
	}

	private void assignTo(Formula target, Expression value) {
		if (target instanceof ClockedNode) {
			((ClockedNode) target).assign(value);
		} else if (target instanceof TakeFunction) {
			((TakeFunction) target).assign(value);
		} else if (target instanceof AttributeFunction) {
			((AttributeFunction) target).assign(value);
		} else if (target instanceof AssignOperator2) {
			((AssignOperator2) target).assign(value);
		} else if (target instanceof ListFunction && value.getType() == Expression.LIST
				&& ((ListValue) value).size() == target.args.length) {
			for (int i = 0; i < target.args.length; i++) {
				assignTo(target.args[i], ((ListValue) value).get(i));
			}
		} else {
			reportError("Cannot assign to " + target.describe());
		}
	}
}
