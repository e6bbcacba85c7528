package de.telnetec.toolkit;

import java.awt.Window;

/**
 * A source of actions that is no component itself, and names the window its actions concern.
 */
public interface PageSettings {

    Window getWindow();
}
