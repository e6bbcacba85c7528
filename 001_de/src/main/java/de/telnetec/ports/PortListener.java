package de.telnetec.ports;

import de.telnetec.controls.PortWindow;

/**
 * Told when the window of a view is opened, activated or closed.
 */
public interface PortListener {

    void windowOpened(PortWindow window);

    void windowActivated(PortWindow window);

    void windowClosed(PortWindow window);
}
