/*
 * Steps back through the shell's input history, and does nothing unless the selected key is
 * "shell".
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HistoryPreviousAction extends AbstractAction {
    final OpenScriptFrame frame;

    HistoryPreviousAction(OpenScriptFrame frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!frame.engine.selection.getKey().equals("shell")) {
            return;
        }
        // Leaving the newest position first saves the unsent editor text in pending, so
        // HistoryNextAction can restore it; at cursor 0 nothing moves.
        if (frame.historyIndex == frame.historyCursor) {
            frame.pending = frame.editor.getText();
        }
        if (frame.historyCursor > 0) {
            frame.historyCursor--;
            frame.editor.setText(frame.history.get(frame.historyCursor));
        }
    }
}
