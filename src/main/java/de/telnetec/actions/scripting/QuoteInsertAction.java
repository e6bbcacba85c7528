/*
 * Inserts a quote character at the editor caret, then has the frame's current script redraw.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class QuoteInsertAction extends AbstractAction {
    final OpenScriptFrame frame;

    QuoteInsertAction(OpenScriptFrame frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.editor.insertQuote();
        frame.currentScript.redraw();
    }
}
