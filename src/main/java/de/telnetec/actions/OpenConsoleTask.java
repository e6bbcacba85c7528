/*
 * Opens a new ConsoleWindow and adds it to the canvas window list. It first registers a close
 * listener that takes the window out of that list again.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

class OpenConsoleTask implements Runnable {
  final OpenConsole console;

  OpenConsoleTask(OpenConsole console) {
    this.console = console;
  }

  @Override
  public void run() {
    ConsoleWindow port = new ConsoleWindow();
    port.addCloseListener(new ConsoleWindowListener(this, port));
    console.canvas.windows.add(port);
  }
}
