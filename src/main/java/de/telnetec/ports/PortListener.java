package de.telnetec.ports;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortWindow;

/**
 * Told when the window of a view is opened, activated or closed.
 */
public interface PortListener extends ActiveWindowListener {

    /** Another window became active: a view's window, or null for any other. */
    @Override
    default void activeWindowChanged(ApplicationWindow window) {
        windowActivated(window instanceof PortWindow ? (PortWindow) window : null);
    }

    void windowOpened(PortWindow window);

    void windowActivated(PortWindow window);

    void windowClosed(PortWindow window);
}
