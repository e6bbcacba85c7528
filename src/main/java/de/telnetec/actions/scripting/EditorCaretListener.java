/*
 * Recomputes the shared LineNumberRuler's size on every caret update, so the ruler follows edits
 * and caret moves in the text.
 */
package de.telnetec.actions.scripting;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class EditorCaretListener implements CaretListener {
    final LineNumberRuler editor;

    EditorCaretListener(LineNumberRuler scriptEditor) {
        this.editor = scriptEditor;
    }

    @Override
    public void caretUpdate(CaretEvent e) {
        editor.updateSize();
    }
}
