package de.telnetec.inspector;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortWindow;

import scribble.Action;

/**
 * Starts the main inspector's inspection: the application's attributes, and from then on the
 * construction of each window that becomes active.
 */
class InspectorShowTask extends Action {

    final Inspector inspector;

    InspectorShowTask(Inspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void perform() {
        inspector.inspect(inspector.application);
        inspector.application.addPortListener(inspector.listener);
        ApplicationWindow window = inspector.application.getActiveWindow();
        if (window instanceof PortWindow) {
            inspector.listener.windowActivated((PortWindow) window);
        }
    }
}
