/*
 * Password-style text field with the same bindings as InputField, built from separate helper
 * classes. For a DoubleModel or IntModel, DoubleFieldObserver or IntFieldObserver rewrites the
 * text on model changes, and DoubleFieldAction or IntFieldAction parses it back on Enter.
 * FontTarget observers are fed through notifyObservers, which CommitAction, CommitOnFocusLost and
 * CommitOnHide call once the first observer is added.
 */
package scribble;

import java.awt.event.TextListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JPasswordField;

import de.telnetec.controls.FontCache;
import de.telnetec.inspector.FontSetting;
import de.telnetec.inspector.FontTarget;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.toolkit.DoubleModel;
import de.telnetec.toolkit.IntModel;

public class PasswordField extends JPasswordField implements Inspectable2 {

  /**
   * FontTarget observers in the order they were added.
   */
  private ArrayList<FontTarget> observers = new ArrayList<FontTarget>();

  public PasswordField(int cols) {
    super(cols);
    setFont(FontCache.dialogFont);
  }

  public PasswordField(String text, int cols) {
    this(cols);
    // Only this constructor sets '*' as the echo character explicitly.
    setEchoChar('*');
    setText(text);
  }

  public void selectRange(int s, int e) {
    this.select(s, e);
  }

  public PasswordField(DoubleModel aModel, int cols) {
    this(cols);
    aModel.addObserver(new DoubleFieldObserver(this));
    addActionListener(new DoubleFieldAction(this, aModel));
    // The initial text uses plain string conversion, so 2.5 shows as "2.5" until the observer
    // reformats it.
    setText(aModel.getValue() + "");
  }

  public PasswordField(IntModel aModel, int cols) {
    this(cols);
    aModel.addObserver(new IntFieldObserver(this));
    addActionListener(new IntFieldAction(this, aModel));
    // A model holding Integer.MIN_VALUE shows its digits here, not "./.", until it notifies.
    setText(aModel.getValue() + "");
  }
  
  public void addTextListener(TextListener listener) {
    getDocument().addDocumentListener(new TextValueForwarder(listener, this));
  }

  public void refresh() {
  }
  
  // FontTarget stuff

  @Override
  public void addObserver(FontTarget observer) {
    observers.add(observer);
    // The three commit listeners are added only for the first observer, so later observers share
    // them.
    if (observers.size() == 1) {
      addActionListener(new CommitAction(this));
      addFocusListener(new CommitOnFocusLost(this));
      this.addComponentListener(new CommitOnHide(this));
    }
  }

  @Override
  public void setValue(Object value) {
    // null clears the field and any other value is cast to String; both branches leave it
    // editable.
    if (value == null) {
      this.setText("");
      this.setEditable(true);
    } else {
      this.setText((String)value);
      this.setEditable(true);
    }
  }

  /**
   * Package-visible so DoubleFieldObserver and IntFieldObserver format through these shared
   * instances.
   */
  final static NumberFormat decimalFormat = new DecimalFormat("0.000");
  final static NumberFormat integerFormat = new DecimalFormat("0");

  /**
   * Package-visible for the commit helpers. It sends the current text to every observer in the
   * order they were added.
   */
  final void notifyObservers() {
    for (FontTarget observer : observers) {
      observer.valueChanged(new FontSetting(this.getText()), false, null);
    }
  }

}
