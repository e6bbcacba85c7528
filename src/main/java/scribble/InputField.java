/*
 * Single-line text field that can be bound to a DoubleModel or an IntModel, and can also report
 * its text to FontTarget observers. A model binding works both ways: a model observer rewrites the
 * text on every model change, and the action listener parses the text back into the model.
 * FontTarget observers receive the text as a FontSetting through notifyObservers. It runs on
 * Enter, on focus loss and on hiding, through listeners that are installed once, when the first
 * observer is added.
 */
package scribble;

import java.awt.event.TextListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JTextField;

import de.telnetec.controls.FontCache;
import de.telnetec.inspector.FontSetting;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.toolkit.DoubleModel;
import de.telnetec.toolkit.IntModel;

public class InputField extends JTextField implements Inspectable2 {

  /**
   * FontTarget observers in the order they were added; each one is notified once per commit.
   */
  private ArrayList<FontTarget> observers = new ArrayList<FontTarget>();

  public InputField(int aWidth) {
    super(aWidth);
    this.setFont(FontCache.dialogFont);
  }

  public InputField(String aText, int aWidth) {
    this(aWidth);
    setText(aText);
  }

  /**
   * Selects characters from s up to, but not including, e.
   */
  public void selectRange(int s, int e) {
    this.select(s, e);
  }

  public InputField(DoubleModel aModel, int aWidth) {
    this(aWidth);
    aModel.addObserver((o, arg) -> {
      DoubleModel model = (DoubleModel) o;
      if (!Double.isNaN(model.getValue())) {
        // The "0.000" format may print a locale comma, so it is replaced with a dot; 2.5 shows as
        // "2.500", which the action listener can parse back.
        setText(decimalFormat.format(model.getValue()).replace(',', '.'));
      } else {
        setText("./.");
      }
    });

    // A value that does not parse leaves the model and the displayed text as they are.
    addActionListener(ev -> {
      try {
        aModel.setValue(Double.parseDouble(getText()));
      } catch (NumberFormatException e) {
        // not a correct double, ignore
      }
    });

    // The initial text is a plain conversion without the three-decimal format: 2.5 shows as "2.5"
    // and NaN as "NaN" until the model first notifies.
    setText(aModel.getValue() + "");
  }

  public InputField(IntModel aModel, int aWidth) {
    this(aWidth);
    aModel.addObserver((o, arg) -> {
      IntModel model = (IntModel) o;
      // Integer.MIN_VALUE is the no-value marker and appears as "./.".
      if (model.getValue() != Integer.MIN_VALUE) {
        setText(integerFormat.format(model.getValue()));
      } else {
        setText("./.");
      }
    });
    addActionListener(ev -> {
      try {
        aModel.setValue(Integer.parseInt(getText()));
      } catch (NumberFormatException e) {
        // not a correct int, ignore
      }
    });
    // Plain conversion here, so a model holding Integer.MIN_VALUE shows its digits rather than
    // "./." until it notifies.
    setText(aModel.getValue() + "");
  }

  public void addTextListener(TextListener listener) {
    // Wraps the listener in a TextValueForwarder on the document; each call registers one more
    // forwarder.
    getDocument().addDocumentListener(new TextValueForwarder(listener, this));
  }

  public void refresh() {
  }

  // FontTarget stuff

  @Override
  public void addObserver(FontTarget observer) {
    observers.add(observer);
    // Commit listeners are registered only for the first observer, so later observers share them
    // and each commit reaches every observer once.
    if (observers.size() == 1) {
      addActionListener(ev -> notifyObservers());

      addFocusListener(new InputFieldFocusCommit(this));
      this.addComponentListener(new InputFieldHideCommit(this));
    }
  }

  @Override
  public void setValue(Object value) {
    // null clears the text and any other value is cast to String; either branch leaves the field
    // editable.
    if (value == null) {
      this.setText("");
      this.setEditable(true);
    } else {
      this.setText((String) value);
      this.setEditable(true);
    }
  }

  /**
   * "0.000" always prints three decimals (2.5 gives 2.500), and "0" prints whole numbers without
   * grouping (1234 gives 1234).
   */
  private static final NumberFormat decimalFormat = new DecimalFormat("0.000");
  private static final NumberFormat integerFormat = new DecimalFormat("0");

  /**
   * Package-visible so InputFieldFocusCommit and InputFieldHideCommit can call it. Every observer
   * gets the same text with fixed false and null arguments.
   */
  final void notifyObservers() {
    for (FontTarget observer : observers) {
      observer.valueChanged(new FontSetting(this.getText()), false, null);
    }
  }

}
