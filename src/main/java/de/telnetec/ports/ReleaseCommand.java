package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A mouse release in a view, queued for the mode that handles it.
 */
public class ReleaseCommand extends PressCommand {

	public static ReleaseCommand create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (ReleaseCommand) new ReleaseCommand().init(mode, event, point, port);
	}

	@Override
	public void execute() {
		mode.onRelease(event, point, port);
	}
}
