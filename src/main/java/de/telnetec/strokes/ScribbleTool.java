/*
 * Mouse tool that turns press, drag and release into points on the mode's current layer. It starts
 * a new scribble on press and asks the mode for a hint on release.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class ScribbleTool implements MouseHandler {

	private ScribbleMode mode;


	public ScribbleTool(ScribbleMode mode) {
		this.mode=mode;
	}
	
	@Override
	public void start(MouseEvent e, Vec v, ViewPort vp, Dispatcher port) {
		mode.startScribble(vp);
		// The layer keeps the view's transform as of the stroke start, alongside the screen points
		// recorded for it.
		mode.getLayer().setTransform(vp.getTransform().copy());
		recordPoint(e.getWhen(), e.getX(), e.getY());
	}
	
	@Override
	public void drag(MouseEvent e, Vec v, ViewPort vp) {
		recordPoint(e.getWhen(), e.getX(), e.getY());
	}
	
	@Override
	public void release(MouseEvent e, Vec v, ViewPort vp) {
		recordPoint(e.getWhen(), e.getX(), e.getY());
		mode.finishScribble();		
	}
	
	private void recordPoint(long t, int x, int y) {
		// Points are kept in screen pixels with the event time, and each one re-ranks the
		// analyzers.
		ScribblePoint p=ScribblePoint.create(x, y, t);
		mode.getLayer().addPoint(p);
		mode.updateBestAnalyzer();
	}
	
	@Override
	public boolean accepts(MouseEvent e, Vec v, ViewPort vp) {
		// Accepts every press, which makes it the fallback after the select tool.
		return true;
	}
}
