package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A recorded mouse release, replayed to its mode from a capture.
 */
public class ReleaseAction extends ReleaseCommand {

	public static ReleaseAction create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (ReleaseAction) new ReleaseAction().init(mode, event, point, port);
	}
}
