/*
 * Writes the size typed or picked in an editable combo box into a double model. If the text does
 * not parse as a number, the box is reset to the model's current value cut to two decimals.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.DoubleModel;

import scribble.ComboBoxField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontSizeActionListener implements ActionListener {
	final DoubleModel value;
	final ComboBoxField combo;
	final WidgetBuilder owner;

	FontSizeActionListener(WidgetBuilder widgetbuilder, DoubleModel doublemodel,
			ComboBoxField combo) {
		owner = widgetbuilder;
		value = doublemodel;
		this.combo = combo;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		try {
			value.setValue(Double.valueOf((String) combo.getSelectedItem())
					.doubleValue());
		} catch (NumberFormatException numberformatexception) {
			// The int cast truncates rather than rounds: 12.347 becomes 1234.7, then 1234, then
			// 12.34.
			combo.selectText(Double
					.toString((int) (value.getValue() * 100D) / 100D));
		}
	}
}
