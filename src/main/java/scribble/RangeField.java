package scribble;

import javax.swing.JTextArea;

/**
 * A text field of a given size in rows and columns, as the text and equation dialogs use it.
 */
public interface RangeField {
  JTextArea getTextArea();
}
