package scribble;

import javax.swing.JButton;

/**
 * A dialog's text button that can take the keyboard focus, so that a dialog can focus its default
 * button when it opens.
 */
public class FocusableButton extends ui.ButtonField {
  public FocusableButton(String text) {
    super(text);
    setFocusable(true);
  }
}
