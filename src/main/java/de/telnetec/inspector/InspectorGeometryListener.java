package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryListener;

import scribble.Task;

/**
 * Brings the inspector's widgets up to date when an inspected object or the construction
 * changes.
 */
class InspectorGeometryListener implements GeometryListener {

    final AbstractInspector inspector;

    InspectorGeometryListener(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void geometryChanged() {
        // A hidden inspector is brought up to date when it is shown again.
        if (inspector.container.isShowing()) {
            Application.scheduler.add((Task) new ShowInspectorJob(inspector, false));
        }
    }

    @Override
    public void attributeChanged(Attribute attribute) {
        geometryChanged();
    }
}
