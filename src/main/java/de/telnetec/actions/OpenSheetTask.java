/*
 * Opens a new ConsoleWindow for a sheet and adds it to the sheet canvas's window list. A
 * SheetWindowListener is attached so closing the window removes it again.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

class OpenSheetTask implements Runnable {
  final OpenSheet sheet;

  OpenSheetTask(OpenSheet sheet) {
    this.sheet = sheet;
  }

  @Override
  public void run() {
    ConsoleWindow port = new ConsoleWindow();
    port.addCloseListener(new SheetWindowListener(this, port));
    sheet.canvas.windows.add(port);
  }
}
