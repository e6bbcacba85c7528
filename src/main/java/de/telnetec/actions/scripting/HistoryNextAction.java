/*
 * Steps forward through the shell's input history, and does nothing unless the selected key is
 * "shell".
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HistoryNextAction extends AbstractAction {
    final OpenScriptFrame frame;

    HistoryNextAction(OpenScriptFrame frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!frame.engine.selection.getKey().equals("shell")) {
            return;
        }
        if (frame.historyCursor < frame.historyIndex) {
            frame.historyCursor++;
            // Reaching historyIndex means stepping past the newest entry, so the unsent text that
            // HistoryPreviousAction saved in pending comes back instead of a history item.
            if (frame.historyIndex == frame.historyCursor) {
                frame.editor.setText(frame.pending);
            } else {
                frame.editor.setText(frame.history.get(frame.historyCursor));
            }
        }
    }
}
