/*
 * Prepares the editor each time its text pane gains focus, based on the current selection. For the
 * shell it clears the shell placeholder once and binds Shift+Up and Shift+Down to the "up" and
 * "down" actions; for a key with no script yet it removes those bindings, enables the name field
 * and creates and selects a new empty script node.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Localizer;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

class ShellFocusListener implements FocusListener {
    /**
     * True while this listener's shell bindings are in the input map, so they are removed only
     * once.
     */
    private boolean shellKeysBound;
    final OpenScriptFrame frame;

    ShellFocusListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void focusGained(FocusEvent e) {
        OpenScriptFrame.LOG.debug("focus gained. curKey = " + this.frame.engine.selection.getKey() + "; script = " + this.frame.engine.selection.getScript());
        if (this.frame.engine.selection.getKey().equals("shell")) {
            if (this.frame.editor.getText().equals(Localizer.getString("scripts.shell"))) {
                this.frame.editor.setText("");
                this.frame.inputMap.put(KeyStroke.getKeyStroke("shift UP"), "up");
                this.frame.inputMap.put(KeyStroke.getKeyStroke("shift DOWN"), "down");
                this.shellKeysBound = true;
            }
            this.frame.editor.setNameFieldEnabled(false);
        } else if (this.frame.engine.selection.getScript() == null) {
            if (this.shellKeysBound) {
                this.frame.inputMap.remove(KeyStroke.getKeyStroke("shift UP"));
                this.frame.inputMap.remove(KeyStroke.getKeyStroke("shift DOWN"));
                this.shellKeysBound = false;
            }
            this.frame.editor.setNameFieldEnabled(true);
            boolean isCustom = this.frame.engine.selection.getKey().equals("customActionScripts");
            // The "customActionScripts" key always gets the CdyCompiler class; every other key
            // uses the frame's compiler class name.
            TreePath next = this.frame.engine.createScriptNode(isCustom ? "de.telnetec.parser.CdyCompiler" : this.frame.compiler.getClassName(), null, this.frame.engine.selection.getKey(), "");
            this.frame.engine.selection.select(next);
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
