/*
 * Re-runs bracket highlighting on the frame's current script after each mouse click, which can
 * move the caret.
 */
package de.telnetec.actions.scripting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScriptClickListener extends MouseAdapter {
    final OpenScriptFrame frame;

    ScriptClickListener(OpenScriptFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        frame.currentScript.highlightBrackets();
    }
}
