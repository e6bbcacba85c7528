/*
 * Handles a choice in a FontComboBox. Unless the box is updating, it passes the box's accessor
 * value to each value listener. For the localized other-font entry it passes a new font setting
 * from a chooser instead, and queues a refresh task.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.Localizer;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.FontElement;
import de.telnetec.inspector.FontSetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FontSelectionListener implements ActionListener
{

	final FontComboBox owner;

	FontSelectionListener(FontComboBox fontComboBox) {
		owner = fontComboBox;
	}

	public void actionPerformed(ActionEvent evt) {
    	if (owner.updating) return;
        AttributeValue fs = owner.accessor;
        // The selection is compared with the localized "otherfont" string, so the check follows
        // the current locale.
        if (owner.getSelectedItem().equals(Localizer.getString("otherfont"))) {
            fs = new FontSetting(FontElement.chooseFont("SansSerif"));
            Application.scheduler.enqueue(new OtherFontTask(this));
        }
        for (int no = 0; no < owner.valueListeners.size(); no++)
            owner.valueListeners.elementAt(no).valueChanged(fs, false, null);
    }

}
