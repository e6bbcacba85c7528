/*
 * Tells a PasswordField's FontTarget observers about its current text whenever the field component
 * is hidden.
 */
package scribble;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CommitOnHide extends ComponentAdapter {

  final PasswordField textField;

  CommitOnHide(PasswordField textField) {
    this.textField = textField;
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    textField.notifyObservers();
  }

}
