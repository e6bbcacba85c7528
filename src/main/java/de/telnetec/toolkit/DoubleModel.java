package de.telnetec.toolkit;

import java.util.Observable;

/**
 * An observable number under a name; observers hear each change, with the new value.
 */
public class DoubleModel extends Observable {

	protected final String name;

	public double value;

	public DoubleModel(String name, double value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public double get() {
		return value;
	}

	public void set(double v) {
		setValue(v);
	}

	/**
	 * Sets the value and tells the observers when it changed.
	 */
	public void setValue(double v) {
		if (v != value) {
			value = v;
			setChanged();
			notifyObservers(v);
		}
	}
}
