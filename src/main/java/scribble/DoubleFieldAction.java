/*
 * On an action event, parses the PasswordField's text as a double and stores it in the
 * DoubleModel. Text that does not parse leaves the model unchanged.
 */
package scribble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.toolkit.DoubleModel;

class DoubleFieldAction implements ActionListener {

  final DoubleModel doubleModel;
  final PasswordField textField;
  
  DoubleFieldAction(PasswordField textField, DoubleModel doubleModel) {
    this.textField = textField;
    this.doubleModel = doubleModel;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    try {
      // Double.parseDouble accepts "2.5" or "1e3" but not a comma decimal, so "2,5" is dropped
      // without notice.
      doubleModel.setValue(Double.parseDouble(textField.getText()));
    } catch (NumberFormatException e) {
      // not a correct double, ignore
    }
  }
}
