/*
 * Listens for component moves and resizes and writes the window's bounds into preferences, under
 * the key the window reports. One shared instance serves all registered windows.
 */
package de.telnetec.toolkit;

/**
 * This class saves the bounds of Dialogs to the preferences. To register with a dialog use window.addComponentListener(DialogBoundsSaver.getInstance());
 */

public class DialogBoundsSaver implements java.awt.event.ComponentListener {

    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger
            .getLogger("de.telnetec.toolkit.DialogBoundsSaver");

    private static java.util.Hashtable savedBounds = new java.util.Hashtable(5);

    /**
     * Created eagerly; the listener keeps no per-window state.
     */
    private static DialogBoundsSaver instance = new DialogBoundsSaver();

    public static DialogBoundsSaver getInstance() {
        return instance;
    }

    /**
     * A source that is not Identifiable causes a ClassCastException, which is logged and
     * swallowed, so nothing is saved. A null bounds key also skips the write. Each move or resize
     * event writes once.
     */
    private void saveBounds(java.awt.event.ComponentEvent e) {
        Identifiable identifiable = null;
        try {
            identifiable = (Identifiable) e.getSource();
        } catch (Exception ex) {
            log.error("programming error", ex);
        }
        if (identifiable != null) {
            String id = identifiable.getBoundsKey();
            if (id != null) {
                de.telnetec.controls.Preferences.setRectangle(id, identifiable.getBounds());
            }
        }
    }

    @Override
    public void componentResized(java.awt.event.ComponentEvent e) {
        saveBounds(e);
    }

    @Override
    public void componentMoved(java.awt.event.ComponentEvent e) {
        saveBounds(e);
    }

    /**
     * Hiding or showing leaves the saved bounds alone.
     */
    @Override
    public void componentHidden(java.awt.event.ComponentEvent e) {
    }

    @Override
    public void componentShown(java.awt.event.ComponentEvent e) {
    }
}
