/*
 * Replaces the whole console document with the given text in the console's style. A
 * BadLocationException is logged.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class ReplaceTextTask implements Runnable {
  private final String text;

  final Console owner;

  public ReplaceTextTask(Console owner, String selection) {
    this.owner = owner;
    this.text = selection;
  }

  @Override
  public void run() {
    try {
      int length = owner.document.getLength();
      // Removing the full current length empties the document, so inserting at 0 leaves exactly
      // the new text.
      owner.document.remove(0, length);
      owner.document.insertString(0, text, owner.cindyStyle);
    } catch (BadLocationException e) {
      Console.logger.error("Bad Location", e);
    }
  }
}
