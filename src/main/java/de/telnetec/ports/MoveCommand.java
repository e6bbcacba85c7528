package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A mouse move in a view, queued for the mode that handles it.
 */
public class MoveCommand extends PressCommand {

	public static MoveCommand create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (MoveCommand) new MoveCommand().init(mode, event, point, port);
	}

	@Override
	public void execute() {
		mode.onMove(event, point, port);
	}
}
