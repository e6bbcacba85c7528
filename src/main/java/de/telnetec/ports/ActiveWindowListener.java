package de.telnetec.ports;

import de.telnetec.controls.ApplicationWindow;

/**
 * Told which window of the application is active; null when none is.
 */
public interface ActiveWindowListener {

    void activeWindowChanged(ApplicationWindow window);
}
