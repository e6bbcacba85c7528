/*
 * On focus loss, makes the TextAreaWrapper send its current text to its FontTarget observers
 * through refresh.
 */
package scribble;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextAreaFocusListener extends FocusAdapter {

  final TextAreaWrapper textArea;

  TextAreaFocusListener(TextAreaWrapper textArea) {
    this.textArea = textArea;
  }

  @Override
  public void focusLost(FocusEvent e) {
    textArea.refresh();
  }
}
