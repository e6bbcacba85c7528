/*
 * Swaps the inspected mode: it drops the observer's current Inspectable, reads the new mode from
 * the ObservableMode that changed, inspects it and refreshes. The Observable must be an
 * ObservableMode whose mode is Inspectable, or the casts throw.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.ObservableMode;

import java.util.Observable;

import scribble.Action;

class ObserverUpdateTask extends Action {
    final Observable changed;
    final ConstructionObserver observer;

    ObserverUpdateTask(ConstructionObserver observer,
            final Observable changed) {
        this.observer = observer;
        this.changed = changed;
    }

    @Override
    public void perform() {
        observer.uninspectCurrent();
        observer.current = (Inspectable) ((ObservableMode) changed).getMode();
        observer.listener.inspector.inspect(observer.current);
        observer.listener.inspector.refresh();
    }
}
