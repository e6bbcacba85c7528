/*
 * Mirrors an IntModel into a PasswordField. Each model notification rewrites the text as a plain
 * integer, or as "./." when the value is Integer.MIN_VALUE.
 */
package scribble;

import java.util.Observable;
import java.util.Observer;

import de.telnetec.toolkit.IntModel;

class IntFieldObserver implements Observer {

  final PasswordField textField;

  IntFieldObserver(PasswordField textField) {
      this.textField = textField;
  }

  @Override
  public void update(Observable o, Object arg) {
    IntModel model = (IntModel)o;
    if (model.getValue() != Integer.MIN_VALUE) {
        // Integer.MIN_VALUE is the no-value marker; every other value prints as bare digits, for
        // example 42 gives "42".
        textField.setText(PasswordField.integerFormat.format(model.getValue()));
    } else {
        textField.setText("./.");
    }
  }

}
