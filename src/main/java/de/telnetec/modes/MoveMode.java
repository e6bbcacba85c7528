package de.telnetec.modes;

import scribble.ActionList;
import scribble.Callback;
import scribble.Numeric;
import scribble.Tool;
import scribble.ValueChange;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.geometry.StateSink;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * A command consisting of ValueChanges
 */
public class MoveMode
    extends Tool
{
    private ActionList  actions;
    private PGElement       element;
    private Construction    construction;
    private StateSink		handle;
    private Dispatcher		port;

    public MoveMode(Dispatcher port, Callback callback, Object target)
    {
	this (port, callback, target, "Move");
    }

    public MoveMode(Dispatcher port, Callback callback, Object target, String name)
    {
	super(callback, target);
	this.port = port;
	this.handle         = port.geometry.stateSink;
	this.construction   = port.geometry.construction;

	// Every instance, including the one built by createUndo, takes a snapshot of the construction
	// here.
	construction.snapshot();

	setName(name);

	actions = new ActionList();
    }

    /**
     * Fills the action list with ValueChanges for every entry whose value changed.
     * The old values are copied, the new ones are taken as given.
     * @see ValueChange
     */
    public void applyMoves() {
	Vector oldEntries = construction.getOldEntries();
	Vector newEntries = construction.getNewEntries();

	// The loop runs over the old entries and reads the new list at the same index, so the new list
	// must be at least as long and in the same order.
	int entries = oldEntries.size();

	for (int i=0; i<entries; i++) {
	    Numeric before = (Numeric)oldEntries.elementAt(i);
	    Numeric after  = (Numeric)newEntries.elementAt(i);
	    if (!before.sameValue(after)) {
		// The old value goes into a fresh instance, so the ValueChange holds its own copy, while
		// the new value is shared.
		Numeric b = before.newInstance();
		b.assign(before);
		actions.add(new ValueChange (b, after));
	    }
	}
    }

    @Override
    public Repaint createUndo()
    {
	// The undo command shares handle, construction and element with this one but gets its own copy
	// of the action list.
	MoveMode result = new MoveMode(port, callback, target);
	result.actions          = (ActionList)actions.copy();
	result.handle           = handle;
	result.construction     = construction;
	result.element          = element;
	return result;
    }

    /**
     * A move changes something only when applyMoves found a changed value: a plain click is not
     * recorded.
     */
    @Override
    public boolean isModified()
    {
	return !actions.isEmpty();
    }

    @Override
    public boolean execute()
    {
	// The ValueChanges gathered by applyMoves give the old values back and are dropped before the
	// base execute runs, and the state sink is set to 0 afterwards.
	for (ValueChange change : actions) {
	    change.execute();
	}
	actions.clear();
	super.execute();
	handle.setState(0);

	return true;
    }
}
