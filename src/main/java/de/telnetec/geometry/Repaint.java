package de.telnetec.geometry;

import org.apache.log4j.Logger;

/**
 * An undoable command of the action log: execute does the change, createUndo gives the command
 * that reverses it, and a command may absorb a following one (canMerge).
 */
public abstract class Repaint {

    protected static final Logger logger = Logger.getLogger(Repaint.class);

    /**
     * Performs the change. Returns false when nothing was changed.
     */
    public abstract boolean execute();

    /**
     * Returns the command that reverses this one, or null if it cannot be undone.
     */
    public abstract Repaint createUndo();

    /**
     * Whether the following command c can be merged into this one, so that the log keeps one entry
     * for both.
     */
    public boolean canMerge(Repaint c) {
        return false;
    }

    /**
     * Whether executing this command changes anything.
     */
    public boolean isModified() {
        return true;
    }

    /**
     * Tells listeners (network clients and the like) that the command was executed.
     */
    public void fireEvent() {
    }
}
