/*
 * Follows port windows for the Inspector. Activating a window schedules a SelectionChangeTask,
 * opening one schedules an InspectConstructionTask, and closing one schedules an UninspectTask.
 * Only a null activated window is handled at once, by hiding the container. The
 * ConstructionObserver created here tracks the construction's primary mode.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.PortWindow;
import de.telnetec.ports.PortListener;

import scribble.Task;

class ConstructionListener implements PortListener {

    ConstructionObserver observer;

    final Inspector inspector;

    ConstructionListener(Inspector inspector) {
        this.inspector = inspector;
        observer = new ConstructionObserver(this);
    }

    @Override
    public void windowActivated(final PortWindow window) {
        if (window == null) {
            inspector.container.setVisible(false);
            return;
        } else {
            SelectionChangeTask task = new SelectionChangeTask(this, window);
            Application.scheduler.add((Task) task);
        }
    }

    @Override
    public void windowOpened(final PortWindow window) {
        InspectConstructionTask task = new InspectConstructionTask(this, window);
        Application.scheduler.add((Task) task);
    }

    @Override
    public void windowClosed(final PortWindow window) {
        UninspectTask task = new UninspectTask(this);
        Application.scheduler.add((Task) task);
    }

}
