/*
 * Swing action, bound to the redo keystroke, that replays the next undone edit from the
 * UndoManager it was given.
 */
package scribble;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

class RedoAction extends AbstractAction {

  final UndoManager manager;

  RedoAction(String title, UndoManager manager) {
    super(title);
    this.manager = manager;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Reset lastType so that the next edit starts a new undo step.
    TextAreaWrapper.undoListener.lastType = null;
    try {
      // When nothing is left to redo, the canRedo check makes this a no-op; the catch prints the
      // trace of an edit that still fails while redoing.
      if (manager.canRedo()) {
        manager.redo();
      }
    } catch (CannotRedoException ex) {
      ex.printStackTrace();
    }
  }
}
