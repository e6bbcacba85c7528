/*
 * Holds the Inspectable for the current primary mode, which stays null until the first
 * ObserverUpdateTask runs. Each Observable update schedules such a task, which swaps the mode, and
 * uninspectCurrent lets tasks drop the held one from the inspector.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

import scribble.Task;

class ConstructionObserver implements Observer {
    Inspectable current;
    final ConstructionListener listener;

    ConstructionObserver(ConstructionListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(final Observable changed, final Object changeData) {
        Application.scheduler.add((Task) new ObserverUpdateTask(this, changed));
    }

    final void uninspectCurrent() {
        if (current != null) {
            this.listener.inspector.uninspect(current);
        }
    }
}
