/*
 * Tells an InputField's FontTarget observers about its current text whenever the field component
 * is hidden from view.
 */
package scribble;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class InputFieldHideCommit extends ComponentAdapter {

  final InputField textField;

  InputFieldHideCommit(InputField textField) {
    this.textField = textField;
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    textField.notifyObservers();
  }

}
