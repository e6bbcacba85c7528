/*
 * On an action event, parses the PasswordField's text as an int and stores it in the IntModel.
 * Text that does not parse leaves the model unchanged.
 */
package scribble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.toolkit.IntModel;

class IntFieldAction implements ActionListener {

  final IntModel intModel;
  final PasswordField textField;

  IntFieldAction(PasswordField textField, IntModel intModel) {
    this.textField = textField;
    this.intModel = intModel;
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    try {
      // Integer.parseInt rejects decimals, grouping and overflow, so "3.0", "1,000" and
      // "3000000000" are dropped without notice.
      intModel.setValue(Integer.parseInt(textField.getText()));
    } catch (NumberFormatException e) {
      // not a correct int, ignore
    }
  }

}
