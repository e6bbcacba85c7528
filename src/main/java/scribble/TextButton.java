package scribble;

/**
 * The plain text button that the component factory makes for toolbars and dialogs.
 */
public class TextButton extends ControlButton {
  public TextButton(String text) {
    super(text);
  }
}
