/*
 * Feeds a document's undoable edits into an UndoManager and groups typing into word-sized undo
 * steps. Attribute CHANGE edits are dropped, and edits that are not document events are added as
 * they are. The first insert or remove after a change of type is added as a significant edit.
 * Later edits of the same type are wrapped in SignificanceEdit and count as significant only when
 * the text at their offset and length contains a space or newline.
 */
package scribble;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

class UndoEditListener implements UndoableEditListener {

  /**
   * Public so UndoAction and RedoAction can set it to null, which makes the next edit start a
   * fresh step.
   */
  public DocumentEvent.EventType lastType;
  private final UndoManager undoManager;

  public UndoEditListener(UndoManager undoManager) {
    this.undoManager = undoManager;
  }

  @Override
  public void undoableEditHappened(UndoableEditEvent e) {

    UndoableEdit anEdit = e.getEdit();

    // Do not handle CHANGE events.

    if (!(anEdit instanceof AbstractDocument.DefaultDocumentEvent)) {
      // Non-document edits leave lastType as it is.
      undoManager.addEdit(anEdit);
      return;
    }

    AbstractDocument.DefaultDocumentEvent dEvent = (AbstractDocument.DefaultDocumentEvent) anEdit;

    // Inspect events
    DocumentEvent.EventType dType = dEvent.getType();

    if (dType == DocumentEvent.EventType.CHANGE) {
      return;
    }

    // Example: typing "ab cd" adds a as significant, b as insignificant, the space as significant,
    // and c and d as insignificant; one undo removes " cd" and a second removes "ab".
    if (lastType != dType) {
      lastType = dType;
      undoManager.addEdit(dEvent);
    } else {

      boolean isSignificant = true;

      try {
        String text = dEvent.getDocument().getText(dEvent.getOffset(), dEvent.getLength());

        // Whitespaces are seen as delimiters. Thus consecutive events where
        // the same type is used are merged.

        isSignificant = text.contains("\n") || text.contains(" ");

      } catch (BadLocationException e1) {
        // If the range cannot be read, the edit counts as significant and gets its own undo step.
        isSignificant = true;
      }

      undoManager.addEdit(new SignificanceEdit(dEvent, isSignificant));
    }

  }
}
