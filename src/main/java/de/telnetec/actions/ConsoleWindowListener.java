/*
 * Closes a console window: it removes the window from the canvas's window list, then hides and
 * disposes the window that raised the event.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConsoleWindowListener extends WindowAdapter {
  final ConsoleWindow port;
  final OpenConsoleTask parent;

  ConsoleWindowListener(OpenConsoleTask parent, ConsoleWindow port) {
    this.parent = parent;
    this.port = port;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // The window is removed before dispose, so the canvas list does not keep a disposed window.
    parent.console.canvas.windows.remove(port);
    ((Window) e.getSource()).setVisible(false);
    ((Window) e.getSource()).dispose();
  }

}
