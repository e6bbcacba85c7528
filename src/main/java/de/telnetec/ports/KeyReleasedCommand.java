package de.telnetec.ports;

import de.telnetec.modes.Mode;

import java.awt.event.KeyEvent;

/**
 * A key release in a view, queued for the mode that handles it.
 */
public class KeyReleasedCommand extends KeyTypedCommand {

	public static KeyReleasedCommand create(Mode mode, KeyEvent event) {
		return (KeyReleasedCommand) new KeyReleasedCommand().init(mode, event);
	}

	@Override
	public void execute() {
		mode.onKeyRelease(event);
	}
}
