package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A recorded mouse drag, replayed to its mode from a capture.
 */
public class DragAction extends DragCommand {

	public static DragAction create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (DragAction) new DragAction().init(mode, event, point, port);
	}
}
