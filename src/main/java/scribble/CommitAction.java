/*
 * Tells a PasswordField's FontTarget observers about its current text each time the field fires an
 * action event, such as Enter.
 */
package scribble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitAction implements ActionListener {

  final PasswordField textField;

  CommitAction(PasswordField textField) {
    this.textField = textField;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    // Sends the whole current text to every observer registered on the field.
    textField.notifyObservers();
  }

}
