/*
 * Scheduled command for the Escape key that hides the window and also disposes it when the owning
 * listener has disposeOnClose set.
 */
package de.telnetec.controls;

import java.awt.Window;

import scribble.Command;

class EscapeCloseTask extends Command {
    final Window w;
    final DialogListener owner;
    EscapeCloseTask(DialogListener owner,Window w) {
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
