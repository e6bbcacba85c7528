package de.telnetec.ports;

import de.telnetec.modes.Mode;

import java.awt.event.KeyEvent;

import scribble.Command;

/**
 * A typed key in a view, queued for the mode that handles it. The key press and release commands
 * differ only in the mode method they call.
 */
public class KeyTypedCommand extends Command {

	protected Mode mode;
	protected KeyEvent event;

	protected KeyTypedCommand init(Mode mode, KeyEvent event) {
		this.mode = mode;
		this.event = event;
		return this;
	}

	public static KeyTypedCommand create(Mode mode, KeyEvent event) {
		return new KeyTypedCommand().init(mode, event);
	}

	@Override
	public void execute() {
		mode.onKeyType(event);
	}
}
