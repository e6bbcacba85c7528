package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A mouse click in a view, queued for the mode that handles it.
 */
public class ClickCommand extends PressCommand {

	public static ClickCommand create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (ClickCommand) new ClickCommand().init(mode, event, point, port);
	}

	@Override
	public void execute() {
		mode.onClick(event, point, port);
	}
}
