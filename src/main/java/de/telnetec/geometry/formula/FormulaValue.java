package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

/**
 * Base of script values that stand for something outside the number world, such as a running
 * job or a Java object. Such a value is valid, is no number or list, and shows as its display
 * text.
 */
public abstract class FormulaValue implements Expression {

	public abstract String toDisplay();

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isUndefined() {
		return false;
	}

	@Override
	public boolean isScalar() {
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isSameAs(Expression other) {
		return FormulaUtil.isLess(this, other);
	}

	@Override
	public ListValue toFormula() {
		return new ListValue();
	}

	@Override
	public Expression asExpression() {
		return this;
	}

	@Override
	public Expression copyTyped() {
		return this;
	}

	@Override
	public void drawInto(Vec v) {
		// nothing to draw
	}

	@Override
	public boolean isNonZero() {
		return true;
	}

	@Override
	public String toLatex() {
		return toDisplay();
	}

	@Override
	public boolean isVariable() {
		return false;
	}

	@Override
	public double getAngle() {
		return Double.NaN;
	}

	@Override
	public Expression plusExpression(Expression b) {
		return ComplexConstants.UNDEFINED;
	}

	@Override
	public String toText() {
		return toDisplay();
	}

	@Override
	public String toString() {
		return toDisplay();
	}
}
