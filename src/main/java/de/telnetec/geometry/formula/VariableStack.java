/*
 * Per-variable stack of values, one entry per scope, that always keeps at least one entry: the
 * constructor and clear leave a single null base, and pop never removes it. topOr returns the top
 * entry, with a fallback chosen by the caller for null, and replaceTop overwrites the top entry
 * instead of pushing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.ComplexConstants;

import java.util.ArrayList;
import java.util.List;

class VariableStack {

	private String name;
	
	private List<Expression> values;

	public VariableStack(String name) {
		this.name = name;
		values = new ArrayList<Expression>(1);
		values.add(null);
	}

	public String getName() {
		return name;
	}
	
	public Expression current() {
		return topOr(ComplexConstants.UNDEFINED);
	}

	public Expression topOr(Expression defuzzer) {
		Expression top = values.get(values.size() - 1);
		return (top != null) ? top : defuzzer;
	}

	public void push(Expression value) {
		values.add(value);
	}
	
	public void pop() {
		// Keeps the base entry, so an unbalanced pop leaves it in place rather than emptying the
		// list.
		if (values.size() > 1) {
			values.remove(values.size() - 1);
		}
	}

	public void pushNull() {
		push(ComplexConstants.UNDEFINED);
	}

	public void replaceTop(Expression value) {
		values.set(values.size() - 1, value);
	}

	public Expression bottom() {
		return Formula.nonNull(values.get(0));
	}

	public void clear() {
		values.clear();
		values.add(null);
	}

}
