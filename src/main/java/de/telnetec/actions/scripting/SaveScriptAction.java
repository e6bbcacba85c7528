/*
 * When run, registers the editor's current text as a custom toolbar action with the fixed name
 * "Name".
 */
package de.telnetec.actions.scripting;

import scribble.Action;

class SaveScriptAction extends Action {
    final OpenScriptFrame frame;

    SaveScriptAction(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.dispatcher.addCustomToolbarAction(frame.editor.getText(), "Name");
    }
}
