package de.telnetec.inspector;

/**
 * Removes all rows from the inspector's content, before the rows of the shown tab are added anew.
 */
class ClearContentRunnable implements Runnable {

    final AbstractInspector inspector;

    ClearContentRunnable(AbstractInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void run() {
        inspector.content.removeAll();
    }
}
