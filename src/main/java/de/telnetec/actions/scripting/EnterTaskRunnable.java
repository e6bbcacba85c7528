/*
 * A scheduler task that, when run, makes the frame of the wrapped TextEnteredAction evaluate its
 * input.
 */
package de.telnetec.actions.scripting;

import scribble.Action;

class EnterTaskRunnable extends Action {
    final TextEnteredAction action;

    EnterTaskRunnable(TextEnteredAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        this.action.frame.evaluateInput();
    }
}
