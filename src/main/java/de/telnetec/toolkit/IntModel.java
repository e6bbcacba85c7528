package de.telnetec.toolkit;

import java.util.Observable;

/**
 * An observable whole number under a name; observers hear each change, with the new value.
 */
public class IntModel extends Observable {

	protected final String name;

	public int value;

	public IntModel(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public IntModel(String name, int value, boolean readonly) {
		this(name, value);
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		setState(v);
	}

	/**
	 * Sets the value and tells the observers when it changed.
	 */
	public void setState(int v) {
		if (v != value) {
			value = v;
			setChanged();
			notifyObservers(v);
		}
	}
}
