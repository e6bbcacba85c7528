/*
 * Wraps one mutable int so it can pass through the generic Copyable and Numeric interfaces and
 * mirror an IntModel as its Observer. The public value field is the only state. getValue,
 * getCurrentValue and every copy or comparison use it directly, and the setters setValue,
 * assignValue(int) and storeValue all write it the same way.
 */
package de.telnetec.math;

import scribble.Numeric;

import de.telnetec.toolkit.IntModel;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class IntValue implements Numeric, Copyable, Serializable, Observer {

	public int value;

	@Override
	public int hashCode() {
		// Returns the int itself, which is consistent with equals because both use the same field.
		return value;
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public Copyable asCopyable() {
		return this;
	}

	public int getCurrentValue() {
		return value;
	}

	public void setValue(int f) {
		value = f;
	}

	public IntValue() {
		this(0);
	}

	public IntValue(int x) {
		value = x;
	}

	@Override
	public void assignValue(Copyable a) {
		value = ((IntValue) a).value;
	}

	public void assignValue(int x) {
		value = x;
	}

	@Override
	public boolean equalsValue(Copyable a) {
		// Non-IntValue arguments give false, while matchesObject, assignObject and copyInto cast
		// and throw ClassCastException instead.
		if (a instanceof IntValue)
			return getValue() == ((IntValue) a).getValue();
		return false;
	}

	@Override
	public boolean equals(Object a) {
		return a instanceof IntValue ? value == ((IntValue) a).value : false;
	}

	@Override
	public Object clone() {
		return new IntValue(value);
	}

	@Override
	public boolean matchesObject(Object a) {
		return value == ((IntValue) a).value;
	}

	@Override
	public void copyInto(Object a) {
		((IntValue) a).value = value;
	}

	@Override
	public void assignObject(Object a) {
		value = ((IntValue) a).value;
	}

	public int getValue() {
		return value;
	}

	public void storeValue(int v) {
		value = v;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof IntModel)
			assignValue(((IntModel) o).value);
	}

	@Override
	public Numeric newInstance() {
		return new IntValue();
	}

	@Override
	public Copyable copy() {
		Copyable v = new IntValue();
		v.assignValue(this);
		return v;
	}

	@Override
	public void clearState() {
	}

	@Override
	public String toString() {
		// Decimal form, e.g. 42 gives "42".
		return "" + value;
	}

}
