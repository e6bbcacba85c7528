package de.telnetec.ports;

/**
 * Runnable that empties the console's output when run.
 */
class ConsoleClearTask implements Runnable
{
  final ExerciseConsole console;

  ConsoleClearTask(ExerciseConsole console)
  {
    this.console = console;
  }

  public void run()
  {
    console.textArea.setText("");
  }
}
