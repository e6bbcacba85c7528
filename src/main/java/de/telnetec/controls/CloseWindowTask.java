/*
 * Scheduled command that hides the window and also disposes it when the owning listener was made
 * with disposeOnClose; finish does nothing.
 */
package de.telnetec.controls;

import java.awt.Window;

import scribble.Command;

class CloseWindowTask extends Command {
    final Window w;
    final DialogListener owner;
    CloseWindowTask(DialogListener owner,Window w) {
        super();
        this.owner = owner;
        this.w = w;
    }

    @Override
    public void finish() {
    }
    
    @Override
    public void perform() {
		w.setVisible(false);
		if (owner.disposeOnClose)
		w.dispose();
    }
}
