/*
 * Runnable that appends one error string to the end of a console's document in the console's error
 * style. A BadLocationException is logged instead of thrown.
 */
package de.telnetec.actions.scripting;

import javax.swing.text.BadLocationException;

class ConsoleAppendTask implements Runnable
{
  private final String error;
  final Console console;

  public ConsoleAppendTask(Console console, String error)
  {
    this.console = console;
    this.error = error;
  }

  @Override
  public void run()
  {
    try {
      console.document.insertString(console.document.getLength(), error, console.errorStyle);
    } catch (BadLocationException e) {
      Console.logger.error ("programming error", e);
    }
  }
}
