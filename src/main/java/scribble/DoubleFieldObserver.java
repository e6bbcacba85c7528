/*
 * Mirrors a DoubleModel into a PasswordField. Each model notification rewrites the text with three
 * decimals, or with "./." when the value is NaN.
 */
package scribble;

import java.util.Observable;
import java.util.Observer;

import de.telnetec.toolkit.DoubleModel;

class DoubleFieldObserver implements Observer {

  final PasswordField textField;

  DoubleFieldObserver(PasswordField textField) {
    this.textField = textField;
  }

  @Override
  public void update(Observable o, Object arg) {
    DoubleModel model = (DoubleModel)o;
    if (!Double.isNaN(model.getValue())) {
      // The shared format may print a locale comma, so it is swapped for a dot; 2.5 becomes
      // "2.500", which Double.parseDouble can read back.
      textField.setText(PasswordField.decimalFormat.format(model.getValue()).replace(',', '.'));
    } else {
      textField.setText("./.");
    }
  }
  
}
