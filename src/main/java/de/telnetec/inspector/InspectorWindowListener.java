/*
 * Calls the inspector's onHide when the user asks to close its window.
 */
package de.telnetec.inspector;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops inspecting when the inspector's window is closed.
 */
class InspectorWindowListener extends WindowAdapter {

    final AbstractInspector inspector;

    InspectorWindowListener(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // windowClosing arrives when the close is requested, before the window is gone.
        inspector.onHide();
    }
}
