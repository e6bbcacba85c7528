/*
 * Swing action, bound to the undo keystroke, that reverts edits from the UndoManager it was given,
 * back to the last significant one.
 */
package scribble;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

class UndoAction extends AbstractAction {

  final UndoManager manager;

  UndoAction(String title, UndoManager manager) {
    super(title);
    this.manager = manager;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Reset lastType so that the next edit starts a new undo step.
    TextAreaWrapper.undoListener.lastType = null;
    try {
      // When nothing can be undone, the canUndo check makes this a no-op; the catch prints the
      // trace of an edit that still fails while undoing.
      if (manager.canUndo()) {
        manager.undo();
      }
    } catch (CannotUndoException ex) {
      ex.printStackTrace();
    }
  }
}
