package de.telnetec.toolkit;

import de.telnetec.geometry.UpdateListener;

/**
 * Tells every listener of the component factory that the views changed.
 */
class UpdateRunnable implements Runnable {

    @Override
    public void run() {
        for (UpdateListener l : new java.util.ArrayList<UpdateListener>(ComponentFactory.listeners)) {
            l.geometryChanged();
        }
    }
}
