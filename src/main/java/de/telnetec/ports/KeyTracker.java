package de.telnetec.ports;

import java.awt.event.KeyEvent;

/**
 * Knows which keys are held down in the views of a document, indexed by key code.
 */
public interface KeyTracker {

	KeyEvent[] getPressedKeys();

	/** The key tracker of the document: the listener of its views. */
	static KeyTracker forConstruction(Dispatcher dispatcher) {
		return GenericListener.forView(dispatcher);
	}
}
