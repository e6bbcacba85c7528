package de.telnetec.ports;

import de.telnetec.modes.Mode;

import java.awt.event.KeyEvent;

/**
 * A key press in a view, queued for the mode that handles it.
 */
public class KeyPressedCommand extends KeyTypedCommand {

	public static KeyPressedCommand create(Mode mode, KeyEvent event) {
		return (KeyPressedCommand) new KeyPressedCommand().init(mode, event);
	}

	@Override
	public void execute() {
		mode.onKeyPress(event);
	}
}
