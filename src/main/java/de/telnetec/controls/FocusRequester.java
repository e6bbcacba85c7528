/*
 * Runnable that, when run, asks the owning listener's focus target for the keyboard focus.
 */
package de.telnetec.controls;

class FocusRequester implements Runnable {
    final DialogListener owner;

    FocusRequester(DialogListener owner) {
        this.owner = owner;
    }
    public void run() {
        owner.focusTarget.requestFocus();
    }
}
