package de.telnetec;

import de.telnetec.api.scripting.OutputListener;

/**
 * Relays the script output of a document opened from the command line to the console, so that a
 * run with "-cmd" shows what its scripts print.
 */
class StartupAssignment implements OutputListener {

  final CommandLineTask task;

  StartupAssignment(CommandLineTask task) {
    this.task = task;
  }

  @Override
  public void printLine(String text) {
    System.out.println(text);
  }

  @Override
  public void printError(String text) {
    System.err.println(text);
  }

  @Override
  public void printDebug(String text) {
    System.out.println(text);
  }
}
