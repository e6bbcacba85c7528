/*
 * Keeps a size combo box in step with a double model: on every model change it selects the value
 * truncated, not rounded, to two decimals, so 10.999 shows as 10.99.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.DoubleModel;

import scribble.ComboBoxField;

import java.util.Observable;
import java.util.Observer;

class FontSizeObserver implements Observer {
	final ComboBoxField combo;
	final DoubleModel value;
	final WidgetBuilder owner;

	FontSizeObserver(WidgetBuilder widgetbuilder, ComboBoxField combo, DoubleModel doublemodel) {
		owner = widgetbuilder;
		this.combo = combo;
		value = doublemodel;
	}

	@Override
	public void update(Observable observable, Object obj) {
		combo.selectText(Double.toString((int) (value.getValue() * 100D) / 100D));
	}
}
