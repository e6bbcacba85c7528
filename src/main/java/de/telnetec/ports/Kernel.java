package de.telnetec.ports;

import scribble.ActionLog;

import de.telnetec.geometry.Construction;

/**
 * The document under the name the stroke commands use: the construction, its physics, its views
 * and its undo log. Dispatcher is the one kind of kernel.
 */
public abstract class Kernel extends View {

    public Construction geometry;

    public PortRegistry portList;

    public ActionLog actionLog;

    /** The segments found by the last {@link Picker#pickSegments} call. */
    public PickList pickedSegments = new PickList();
}
