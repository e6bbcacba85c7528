package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

/**
 * A mouse drag in a view, queued for the mode that handles it.
 */
public class DragCommand extends PressCommand {

	public static DragCommand create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return (DragCommand) new DragCommand().init(mode, event, point, port);
	}

	@Override
	public void execute() {
		mode.onDrag(event, point, port);
	}
}
