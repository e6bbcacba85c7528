/*
 * Runs when a port window is activated. It compares the window's construction, view port and
 * toolbox with those the inspector holds. For each that differs, it inspects the new one,
 * uninspects the old one and stores the new one, then refreshes once at the end.
 */
package de.telnetec.inspector;

import de.telnetec.controls.PortFrame;
import de.telnetec.controls.PortWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import scribble.Action;

class SelectionChangeTask extends Action {
    
    final PortWindow window;
    final ConstructionListener listener;

    SelectionChangeTask(ConstructionListener listener,final PortWindow window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void perform() {
        // The window must have a construction, since its geometry is used below when it differs.
        Dispatcher construction = window.getPort();
        // References are compared, so re-activating the same window only refreshes.
        if (construction != this.listener.inspector.construction) {
            this.listener.inspector.inspect(construction);
            // The new construction is inspected and listened to before the old one is released.
            construction.geometry.addSelectionListener(this.listener.inspector);
            construction.geometry.addGeometryListener(this.listener.inspector.observer);
            construction.primaryMode.addObserver(this.listener.observer);
            this.listener.observer.update(construction.primaryMode, null);
            // The old construction may be null on the first activation; then there is nothing to
            // detach.
            if (this.listener.inspector.construction != null && this.listener.inspector.construction.geometry != null) {
                this.listener.inspector.construction.geometry.removeSelectionListener(this.listener.inspector);
                this.listener.inspector.construction.geometry.removeGeometryListener(this.listener.inspector.observer);
                this.listener.inspector.construction.primaryMode.deleteObserver(this.listener.observer);
                // Drops the mode Inspectable the observer holds.
                this.listener.observer.uninspectCurrent();
                this.listener.inspector.uninspect(this.listener.inspector.construction);
            }
            this.listener.inspector.construction = construction;
            Inspector.logger.debug("changed construction to: " + construction);
        }
        ViewPort viewport = window.getWindow();
        if (viewport != this.listener.inspector.port) {
            this.listener.inspector.inspect(viewport);
            // No port is held before the first activation, so there is nothing to uninspect.
            if (this.listener.inspector.port != null) {
                this.listener.inspector.uninspect(this.listener.inspector.port);
            }
            this.listener.inspector.port = viewport;
            Inspector.logger.debug("current port changed to: " + viewport);
        }
        PortFrame control = window.getToolbox();
        if (control != this.listener.inspector.controlGroup) {
            this.listener.inspector.inspect(control);
            if (this.listener.inspector.controlGroup != null) {
                this.listener.inspector.uninspect(this.listener.inspector.controlGroup);
            }
            this.listener.inspector.controlGroup = control;
        }
        // A single refresh covers all three swaps, rebuilding the rows only if the shown tab's
        // attributes changed.
        this.listener.inspector.refresh();
    }

}
