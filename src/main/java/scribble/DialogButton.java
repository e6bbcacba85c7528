package scribble;

/**
 * A text button of a dialog, such as its OK and Cancel buttons.
 */
public class DialogButton extends FocusableButton {
  public DialogButton(String text) {
    super(text);
  }
}
