/*
 * Runs when a port window closes. It detaches the inspector from the held construction, uninspects
 * the current mode and the construction, then uninspects the port. It clears both fields and
 * refreshes, so the shown tab drops their attributes.
 */
package de.telnetec.inspector;

import scribble.Action;

class UninspectTask extends Action {
    final ConstructionListener listener;

    UninspectTask(ConstructionListener listener) {
        this.listener = listener;
    }

    @Override
    public void perform() {
        // With no construction or geometry, the detaching is skipped, but the field is still
        // cleared below.
        if (this.listener.inspector.construction != null
                && this.listener.inspector.construction.geometry != null) {
            this.listener.inspector.construction.geometry
                    .removeSelectionListener(this.listener.inspector);
            this.listener.inspector.construction.geometry
                    .removeGeometryListener(this.listener.inspector.observer);
            this.listener.inspector.construction.primaryMode.deleteObserver(this.listener.observer);
            this.listener.observer.uninspectCurrent();
            this.listener.inspector.uninspect(this.listener.inspector.construction);
        }
        this.listener.inspector.construction = null;
        Inspector.logger.debug("uninspected construction");
        if (this.listener.inspector.port != null) {
            this.listener.inspector.uninspect(this.listener.inspector.port);
        }
        this.listener.inspector.port = null;
        Inspector.logger.debug("uninspected port " );
        // Removing the attributes marks the shown tab dirty, so this refresh rebuilds its rows.
        this.listener.inspector.refresh();
    }
}
