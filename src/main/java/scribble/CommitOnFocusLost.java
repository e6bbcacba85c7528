/*
 * Tells a PasswordField's FontTarget observers about its current text whenever the field loses
 * keyboard focus.
 */
package scribble;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CommitOnFocusLost extends FocusAdapter {

  final PasswordField textField;

  CommitOnFocusLost(PasswordField textField) {
    this.textField = textField;
  }

  @Override
  public void focusLost(FocusEvent e) {
    textField.notifyObservers();
  }

}
