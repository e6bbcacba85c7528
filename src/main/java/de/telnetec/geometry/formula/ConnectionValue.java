package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;

/**
 * A script value (type 15) that wraps a Java object: a network connection, a file, an event, a
 * plug-in or an object handed back from Java or JavaScript.
 */
public class ConnectionValue extends FormulaValue {

	private final Object value;

	public ConnectionValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public Object getTarget() {
		return value;
	}

	public Object getObject() {
		return value;
	}

	public Object getConnection() {
		return value;
	}

	/**
	 * The member key of a wrapped object that resolves names, else UNDEFINED.
	 */
	public Expression lookup(String key) {
		if (value instanceof FunctionResolver) {
			Expression e = ((FunctionResolver) value).lookupFunction(key);
			if (e != null) {
				return e;
			}
		}
		return ComplexConstants.UNDEFINED;
	}

	@Override
	public int getType() {
		return CONNECTION;
	}

	@Override
	public boolean isNonZero() {
		return value != null;
	}

	@Override
	public String toDisplay() {
		return String.valueOf(value);
	}
}
