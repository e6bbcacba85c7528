/*
 * Wrapper that passes every UndoableEdit call to the edit it holds, except isSignificant, which
 * returns a fixed value set when it is built. UndoManager undoes back to the last significant
 * edit, so a run of insignificant wrapped edits is reverted together with the significant edit
 * before them.
 */
package scribble;

import javax.swing.undo.UndoableEdit;

class SignificanceEdit implements UndoableEdit {

  private UndoableEdit edit;
  /**
   * Returned by isSignificant in place of the wrapped edit's own answer.
   */
  private boolean significant;

  public SignificanceEdit(UndoableEdit edit, boolean isSignificant) {
    this.edit = edit;
    this.significant = isSignificant;
  }

  @Override
  public void undo() {
    edit.undo();
  }

  @Override
  public boolean canUndo() {
    return edit.canUndo();
  }

  @Override
  public void redo() {
    edit.redo();
  }

  @Override
  public boolean canRedo() {
    return edit.canRedo();
  }

  @Override
  public void die() {
    edit.die();
  }

  @Override
  public boolean addEdit(UndoableEdit edit) {
    // Merging is left to the wrapped edit, so absorbing a later edit follows its rules, not this
    // wrapper's.
    return this.edit.addEdit(edit);
  }

  @Override
  public boolean replaceEdit(UndoableEdit edit) {
    return this.edit.replaceEdit(edit);
  }

  @Override
  public boolean isSignificant() {
    return significant;
  }

  @Override
  public String getPresentationName() {
    return edit.getPresentationName();
  }

  @Override
  public String getUndoPresentationName() {
    return edit.getUndoPresentationName();
  }

  @Override
  public String getRedoPresentationName() {
    return edit.getRedoPresentationName();
  }
}
