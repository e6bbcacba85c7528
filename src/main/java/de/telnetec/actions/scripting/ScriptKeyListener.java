/*
 * Keeps script feedback in step with typing: each typed character restarts the current script's
 * countdown with 500, and each key release re-highlights brackets.
 */
package de.telnetec.actions.scripting;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class ScriptKeyListener implements KeyListener {
    final OpenScriptFrame frame;

    ScriptKeyListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        frame.currentScript.restartCountdown(500);
    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {
        boolean shouldUpdate = true;
        // Shift together with an action key, such as Shift with an arrow, skips highlighting.
        if (e.isShiftDown() && e.isActionKey()) {
            shouldUpdate = false;
        }
        if (shouldUpdate) {
            frame.currentScript.highlightBrackets();
        }
    }
}
