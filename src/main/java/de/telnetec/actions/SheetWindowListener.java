/*
 * Handles closing a sheet's console window: the window is removed from the sheet canvas's window
 * list, then hidden and disposed.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SheetWindowListener extends WindowAdapter {
  final ConsoleWindow port;
  final OpenSheetTask parent;

  SheetWindowListener(OpenSheetTask parent, ConsoleWindow port) {
    this.parent = parent;
    this.port = port;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // Removal comes first, so the list never refers to a window after it is disposed.
    parent.sheet.canvas.windows.remove(port);
    e.getWindow().setVisible(false);
    e.getWindow().dispose();
  }

}
