package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A recorded mouse move, replayed to its mode from a capture.
 */
public class MoveAction extends MoveCommand {

	public static MoveAction create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (MoveAction) new MoveAction().init(mode, event, point, port);
	}
}
