/*
 * A ComboBoxField built with false, whose action listener is a FontSelectionListener bound to this
 * box.
 */
package de.telnetec.toolkit;

import scribble.ComboBoxField;

import de.telnetec.inspector.Inspectable2;

import java.awt.event.ActionListener;

public class FontComboBox extends ComboBoxField implements Inspectable2 {

	public FontComboBox() {
		super(false);
	}

	@Override
	protected ActionListener createActionListener() {
		return new FontSelectionListener(this);
	}

}
