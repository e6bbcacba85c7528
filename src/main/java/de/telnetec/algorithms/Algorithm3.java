package de.telnetec.algorithms;

import de.telnetec.ports.ElementType;

/**
 * A definable algorithm that the user adds by pressing, dragging and releasing: its first
 * arguments are the points picked at the press and at the release.
 */
public interface Algorithm3 extends Definable {

    /**
     * How the press starts: 0 places a new or snapped first point, 1 and 2 take the first
     * argument from the selection.
     */
    default int getPhase() { return 0; }

    /** Which elements the second point may snap to. */
    default ElementType getPointSettings() { return new DockingStrategy(); }

    default void updateOutputs() { updateState(); }
}
