/*
 * Tells an InputField's FontTarget observers about its current text whenever the field loses
 * keyboard focus.
 */
package scribble;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class InputFieldFocusCommit extends FocusAdapter {

  final InputField textField;

  InputFieldFocusCommit(InputField textField) {
    this.textField = textField;
  }

  @Override
  public void focusLost(FocusEvent e) {
    textField.notifyObservers();
  }

}
