package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A recorded mouse click, replayed to its mode from a capture.
 */
public class ClickAction extends ClickCommand {

	public static ClickAction create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (ClickAction) new ClickAction().init(mode, event, point, port);
	}
}
