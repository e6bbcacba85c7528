package de.telnetec.inspector;

import de.telnetec.Application;

/**
 * Shows the main inspector with the tab of the given id, on the event dispatch thread.
 */
class XmlWriter implements Runnable {

    final Application application;
    final int mode;

    XmlWriter(Application application, int mode) {
        this.application = application;
        this.mode = mode;
    }

    @Override
    public void run() {
        Inspector.show();
        Inspector.instance.group.setValue(mode);
    }
}
