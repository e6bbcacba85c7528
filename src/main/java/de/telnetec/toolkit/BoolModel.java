package de.telnetec.toolkit;

import java.util.Observable;

/**
 * An observable switch under a name; observers hear each change, with the new value.
 */
public class BoolModel extends Observable {

	protected final String name;

	public boolean value;

	/**
	 * The value again, under the name some callers read it by.
	 */
	public boolean enabled;

	public BoolModel(String name, boolean value) {
		this.name = name;
		this.value = value;
		this.enabled = value;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return name;
	}

	public boolean getValue() {
		return value;
	}

	public boolean get() {
		return value;
	}

	public boolean isEnabled() {
		return value;
	}

	public boolean isSelected() {
		return value;
	}

	public boolean isActive() {
		return value;
	}

	public void set(boolean v) {
		setValue(v);
	}

	public void setEnabled(boolean v) {
		setValue(v);
	}

	public void setState(boolean v) {
		setValue(v);
	}

	/**
	 * Sets the value and tells the observers when it changed.
	 */
	public void setValue(boolean v) {
		if (v != value) {
			value = v;
			enabled = v;
			setChanged();
			notifyObservers(v);
		}
	}
}
