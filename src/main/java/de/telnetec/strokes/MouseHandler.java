package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * A tool of a scribble mode: the first that accepts a press handles the drag and the release.
 */
public interface MouseHandler {

	boolean accepts(MouseEvent e, Vec v, ViewPort vp);

	void start(MouseEvent e, Vec v, ViewPort vp, Dispatcher port);

	void drag(MouseEvent e, Vec v, ViewPort vp);

	void release(MouseEvent e, Vec v, ViewPort vp);
}
