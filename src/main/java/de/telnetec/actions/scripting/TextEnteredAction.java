/*
 * Handles the text-entered action: in the shell it queues an EnterTaskRunnable on the application
 * scheduler, which makes the frame evaluate the input; otherwise the frame applies the script
 * directly.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import scribble.Command;

class TextEnteredAction extends AbstractAction {
    final OpenScriptFrame frame;

    public TextEnteredAction(OpenScriptFrame frame) {
        super("textEntered");
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this.frame.engine.selection.getKey().equals("shell")) {
            Application.scheduler.enqueue((Command) new EnterTaskRunnable(this));
        } else {
            this.frame.applyScript();
        }
    }
}
