/*
 * Runs when a port window opens. It inspects the window's construction, registers the inspector
 * for selection and geometry changes, and observes the primary mode. It then inspects the window's
 * view port, stores both on the inspector and refreshes. Unlike SelectionChangeTask, it does not
 * compare with or release any previously held construction or port, and it does not inspect the
 * toolbox.
 */
package de.telnetec.inspector;

import de.telnetec.controls.PortWindow;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import scribble.Action;

class InspectConstructionTask extends Action {

    final PortWindow window;
    final ConstructionListener listener;

    InspectConstructionTask(final ConstructionListener listener,
            final PortWindow window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void perform() {
        Dispatcher construction = window.getPort();
        this.listener.inspector.inspect(construction);
        construction.geometry.addSelectionListener(listener.inspector);
        construction.geometry.addGeometryListener(listener.inspector.observer);
        construction.primaryMode.addObserver(this.listener.observer);
        // update schedules an ObserverUpdateTask instead of inspecting the mode here.
        this.listener.observer.update(construction.primaryMode, null);
        this.listener.inspector.construction = construction;
        Inspector.logger.debug("changed construction to: " + construction);
        ViewPort viewport = window.getWindow();
        this.listener.inspector.inspect(viewport);
        this.listener.inspector.port = viewport;
        Inspector.logger.debug("current port changed to: " + viewport);
        this.listener.inspector.refresh();
    }

}
