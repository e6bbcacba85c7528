package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A recorded mouse press, replayed to its mode from a capture.
 */
public class PressAction extends PressCommand {

	public static PressAction create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (PressAction) new PressAction().init(mode, event, point, port);
	}
}
