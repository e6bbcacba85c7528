/*
 * Appends text in the console's style to the console document. Old text is dropped first, so the
 * document stays near a fixed size.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class AppendTextTask implements Runnable {
  private final String text;

  private static final int MAX_LENGTH = 100000;

  final Console owner;

  public AppendTextTask(Console owner, String selection) {
    this.owner = owner;
    this.text = selection;
  }

  @Override
  public void run() {
    try {
      // Trimming keeps the newest MAX_LENGTH / 2 characters. Example: a 120000-character document
      // loses its first 70000 characters and keeps 50000 before the append.
      if (owner.document.getLength() > MAX_LENGTH) {
        owner.document.remove(0, owner.document.getLength() - MAX_LENGTH / 2);
      }
      owner.document.insertString(owner.document.getLength(), text, owner.cindyStyle);
    } catch (BadLocationException e) {
      Console.logger.error("programming error", e);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }
}
