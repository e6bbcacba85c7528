package de.telnetec.ports;

import java.util.EventObject;
import java.util.function.Consumer;

/**
 * Hands the application's events to a view listener: when an action or an edit of its document
 * runs (often from a key shortcut), the keys the listener still holds as pressed are released
 * to its mode.
 */
class PropertyException implements Consumer<Object> {

	private final GenericListener listener;

	PropertyException(GenericListener listener) {
		this.listener = listener;
	}

	@Override
	public void accept(Object event) {
		if (event instanceof EventObject && ((EventObject) event).getSource() == listener.view) {
			listener.flushKeys();
		}
	}
}
