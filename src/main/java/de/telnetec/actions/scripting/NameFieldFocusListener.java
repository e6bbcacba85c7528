/*
 * When the script name field loses focus, trims its text, writes the trimmed name back, and passes
 * it to every StringListener registered on the ScriptEditor, in the order they were added.
 */
package de.telnetec.actions.scripting;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class NameFieldFocusListener implements FocusListener {
    final ScriptEditor editor;

    NameFieldFocusListener(ScriptEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e) {

    }

    @Override
    public void focusLost(FocusEvent e) {
        String name = editor.nameField.getText().trim();
        editor.nameField.setText(name);
        for (StringListener l : editor.stringListeners) {
            l.stringChanged(name);
        }
    }
}
