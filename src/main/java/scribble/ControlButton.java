package scribble;

/**
 * A text button of an editor panel, such as the exercise editor's add and remove buttons.
 */
public class ControlButton extends DialogButton {
  public ControlButton(String text) {
    super(text);
  }
}
