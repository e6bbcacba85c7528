package de.telnetec.inspector;

import de.telnetec.controls.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Collapses or opens a group when its headline is clicked, and keeps the state in the
 * preferences.
 */
class CollapseToggleListener implements ActionListener {

    final AbstractInspector inspector;
    final String key;
    final JToggleButton button;

    CollapseToggleListener(AbstractInspector inspector, String key, JToggleButton button) {
        this.inspector = inspector;
        this.key = key;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Preferences.setBoolean(key + ".collapsed", button.isSelected());
        inspector.rebuild();
        inspector.updateValues();
    }
}
