package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

import scribble.Command;

/**
 * A mouse press in a view, queued for the mode that handles it. The world point is copied, so the
 * listener may go on using its own. The other mouse commands differ only in the mode method
 * they call.
 */
public class PressCommand extends Command {

	protected Mode mode;
	protected MouseEvent event;
	protected final Vec point = new Vec(0, 0, 0);
	protected ViewPort port;

	protected PressCommand init(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		this.mode = mode;
		this.event = event;
		this.point.set(point);
		this.port = port;
		return this;
	}

	public static PressCommand create(Mode mode, MouseEvent event, Vec point, ViewPort port) {
		return new PressCommand().init(mode, event, point, port);
	}

	@Override
	public void execute() {
		mode.onPress(event, point, port);
	}
}
