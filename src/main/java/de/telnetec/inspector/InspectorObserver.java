package de.telnetec.inspector;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the newly chosen tab when the inspector's tab model changes.
 */
class InspectorObserver implements Observer {

    final AbstractInspector inspector;

    InspectorObserver(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void update(Observable model, Object change) {
        inspector.rebuild();
        inspector.updateValues();
    }
}
