/*
 * Wraps a console write as a Runnable: the constructor stores the console, the text and an event,
 * and run appends the text to the console's output.
 */
package de.telnetec.ports;

import de.telnetec.comm.ExerciseEvent;

class ConsoleAppendTask implements Runnable
{
  final String text;

  final ExerciseEvent event;

  final ExerciseConsole console;

  ConsoleAppendTask(ExerciseConsole console, String text, ExerciseEvent event)
  {
    this.console = console;
    this.text = text;
    this.event = event;
  }

  public void run()
  {
    console.output.append(text);
  }
}
