package de.telnetec.toolkit;

/**
 * A switch that is turned over each time it is used.
 */
public class ToggleModel extends BoolModel {

	public ToggleModel(String name, boolean value) {
		super(name, value);
	}

	public void toggle() {
		setValue(!value);
	}
}
