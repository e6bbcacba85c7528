/*
 * Wraps one mutable double so it can travel through the generic Copyable and Numeric interfaces
 * and follow a DoubleModel as its Observer. The public value field is the only state, and every
 * accessor, copy and comparison reads or writes it directly.
 */
package de.telnetec.math;

import scribble.Numeric;

import de.telnetec.toolkit.DoubleModel;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class DoubleValue implements Numeric, Copyable, Serializable, Observer {

	public double value;

	@Override
	public boolean isNumeric() {
		return true;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double f) {
		value = f;
	}

	@Override
	public Copyable asCopyable() {
		return this;
	}

	public DoubleValue() {
		this(0.0);
	}

	public DoubleValue(double x) {
		value = x;
	}

	@Override
	public void assignValue(Copyable a) {
		// a must be a DoubleValue, otherwise the cast throws ClassCastException.
		value = ((DoubleValue) a).value;
	}

	public void assignValue(double x) {
		value = x;
	}

	@Override
	public boolean equalsValue(Copyable a) {
		// Compares with ==, so NaN never equals itself and 0.0 equals -0.0; other Copyable types
		// give false rather than throwing.
		if (a instanceof DoubleValue)
			return value == ((DoubleValue) a).value;
		return false;
	}

	public boolean valueEquals(DoubleValue a) {
		return value == a.value;
	}

	@Override
	public Object clone() {
		return new DoubleValue(value);
	}

	@Override
	public boolean matchesObject(Object a) {
		return value == ((DoubleValue) a).value;
	}

	@Override
	public void copyInto(Object a) {
		((DoubleValue) a).value = value;
	}

	@Override
	public void assignObject(Object a) {
		value = ((DoubleValue) a).value;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Updates from any other observable are ignored, and so is arg.
		if (o instanceof DoubleModel)
			assignValue(((DoubleModel) o).value);
	}

	@Override
	public Numeric newInstance() {
		return new DoubleValue();
	}

	@Override
	public Copyable copy() {
		Copyable v = new DoubleValue();
		v.assignValue(this);
		return v;
	}

	@Override
	public void clearState() {
	}
}
