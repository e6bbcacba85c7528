/*
 * Lets an already selected element be dragged with the mouse, or, on a short tap, passes the tap
 * on to the select-stroke settings. accepts records the press and picks the element. start hooks
 * the element's algorithm into a MoveMode, and drag and release move the element. release then
 * either selects through the settings or commits the move to history. accepts must run before
 * start, since start reads the element found there.
 */
package de.telnetec.strokes;

import scribble.SelectStroke;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Interpolable;
import de.telnetec.math.Vec;
import de.telnetec.modes.MoveMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public class DragSelector implements MouseHandler {

	Dispatcher port;

	private PGElement element;
	private Vec startPoint = new Vec(0.0, 0.0, 0.0);
	private boolean moved;
	private MoveMode dragMode;
	private Algorithm2 algorithm;
	/**
	 * Element view found by accepts; start depends on it being non-null.
	 */
	private ElementView hit;
	private SelectStroke settings;

	public DragSelector(SelectStroke settings) {
		this.settings=settings;
	}
	
	public DragSelector() {
		this(null);
	}

	public void setSettings(SelectStroke settings) {
		this.settings=settings;
	}
	
	@Override
	public void start(MouseEvent e, Vec p, ViewPort vp, Dispatcher port1) {
		this.port = port1;
		element = hit.element;
		
		algorithm = (Algorithm2)element.algorithm;
		startPoint.setXYZ(0.0, 0.0, 0.0);
		moved = false;
		RemoveElementAction destruction=new RemoveElementAction(this, element);
		dragMode = new MoveMode(port, destruction, element);

		port.geometry.setDragged(element, true);
			
		algorithm.moveTo(element, p);
		port.drawMode.state = 1;

		port.update(algorithm);
		
		
		// With snapping on, startPoint stays at the origin that start reset it to.
		if (!port.geometry.snapping)
			startPoint.set(p);

	}

	@Override
	public void drag(MouseEvent e, Vec p, ViewPort vp) {
		animateTo(p);			
	}
	
	private Vec currentPoint = new Vec(0.0, 0.0, 0.0);

	private void animateTo(Vec p) {
		algorithm.moveTo(element, p);
		port.update(algorithm);
		port.canvas.clear();
		port.canvas.draw();
		// Only on the first drag is the element stepped through points from startPoint towards p,
		// at fractions 0.0, 0.1, … 0.9, updating the port after each step.
		if (!moved) {
			for (double d = 0.0; d < 1.0; d += 0.1) {
				currentPoint.interpolate((Interpolable) startPoint, (Interpolable) p, d);
				algorithm.moveTo(element, currentPoint);
				port.update(algorithm);
			}
		}
		moved = true;
	}

	
	@Override
	public void release(MouseEvent e, Vec p, ViewPort vp) {
		if (isTap(e)) {
			// a tap selects at the middle between press and release position
			animateTo(startPoint);
			port.drawMode.state = 0;
			port.geometry.setDragged(element, false);
			// Example: a press at (100, 40) and a release at (110, 50) select at (105, 45).
			int x1=(e.getX()+pressX)/2;
			int y1=(e.getY()+pressY)/2;
			
			vp.toWorld(x1, y1, currentPoint);
			settings.selectAt(port, vp, x1, y1, currentPoint);
		}
		else {
			algorithm.moveTo(element, p);
			port.drawMode.state = 0;
			port.update(algorithm);
			port.geometry.setDragged(element, false);
			dragMode.applyMoves();
			port.history.add(dragMode);
		}
	}
	
	private long pressTime;
	private int pressX;
	private int pressY;
	
	private boolean isTap(MouseEvent e) {
		if (settings==null) return false;
		boolean result=true;
		
		// A press counts as a tap only if three things hold: it came no later than dblClickTime
		// after the settings' last time, it was held at most maxTime ms, and the pointer moved at
		// most maxLen pixels. Squared distances avoid a square root; a move of 3 and 4 pixels
		// gives 25, compared with maxLen*maxLen. Without settings nothing is a tap.
		if (pressTime-settings.getLastTime()>settings.dblClickTime) result=false;
		else
			if (System.currentTimeMillis()-pressTime>settings.maxTime) result=false;
			else
					if ((e.getX()-pressX)*(e.getX()-pressX)+(e.getY()-pressY)*(e.getY()-pressY)>settings.maxLen*settings.maxLen)
						result=false;
		
		return result;
		
	}

	@Override
	public boolean accepts(MouseEvent e, Vec v, ViewPort vp) {
		hit =
			vp.getElementNear(
				e.getX(),
				e.getY());
	     
	    if (hit != null) {
	    	// Only hits on selected elements are taken; otherwise the press falls through to the
	    	// next tool.
	    	if (hit.element.isSelected()) {
	    		pressTime=System.currentTimeMillis();
	    		pressX=e.getX();
	    		pressY=e.getY();
	    		return true;
	    	}
	    	else
	    		return false;
	    }
	    else
	    	return false;			
	}
}
