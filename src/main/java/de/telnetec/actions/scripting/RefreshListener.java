package de.telnetec.actions.scripting;

/**
 * Told when the entries of a completion provider have changed.
 */
public interface RefreshListener {

	void refresh();
}
