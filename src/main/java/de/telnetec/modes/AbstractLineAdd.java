/*
 * Builds one straight line per mouse gesture, with its direction fixed by the subclass. A press
 * calls setDirection, takes a preview line from the DirectionLineAlgorithm, moves it to the cursor
 * and adds it to the port. Each drag moves the same preview line. A release drops the preview,
 * resets the port's elements and picks the final line from the geometry's pick state with the
 * default style. It then inserts that line and selects whatever insertElement returns, passing it
 * through the onElementAdded and createFloor hooks.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DirectionLineAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Abstract class to create lines directly.
 */
public abstract class AbstractLineAdd extends Mode {
	protected PGLine line;
	protected DirectionLineAlgorithm lineBuilder = new DirectionLineAlgorithm();	

	private Point2 tmpVec = new Point2();
	Complex complex = new Complex();
	Vec vec = new Vec(0.0d, 0.0d, 0.0d);
	
	/**
	 * Identity hook: positions reach the line builder exactly as the mouse handlers received them.
	 */
	private Vec transform(Vec position){
		return position;
	}
	
	/**
	 * Set the direction of the line.
	 */
	protected abstract void setDirection();


	/**
	 * Mouse down
	 */
	@Override
	public void mousePressed(MouseEvent event, Vec position, ViewPort basis) {
		// Runs before createElements and moveLine, so the builder already has the subclass's
		// direction when the line is created and positioned.
		setDirection();
		
		line = (PGLine) lineBuilder.createElements(port)[0];
		lineBuilder.setViewPort(basis);
		lineBuilder.setPorts(port);
		lineBuilder.moveLine(transform(position));
		port.addElement(line);
		port.finishEditing();
		
		basis.mapVecToPoint(line.position, tmpVec);

		onLineAdded(line);
	}

	protected void onLineAdded(PGLine line2) {
	}

	/**
	 * Mouse drag
	 */
	@Override
	public void mouseDragged(MouseEvent event, Vec position, ViewPort basis) {
		// A null line means no press has built a preview yet, so a stray drag is ignored.
		if (line != null) {
			lineBuilder.moveLine(transform(position));
			port.finishEditing();

			basis.mapVecToPoint(line.position, tmpVec);
		}
	}

	/**
	 * Mouse up
	 */
	@Override
	public void mouseReleased(MouseEvent event, Vec position, ViewPort basis) {
		PGElement previous = null;
		mouseDragged(event, position, basis);
		// The preview line leaves the views before the line is built.
		port.removeElement(line);
		port.resetElements();
		// The final line comes from the pick state, not from the preview that was just removed.
		line = (PGLine) lineBuilder.pickElement(port.geometry.getPickState());
		line.style = StyleAttributes.DEFAULT_STYLE;
		previous = port.insertElement(line);
		// The selection is cleared before insertion; if insertElement returns null, nothing ends
		// up selected.
		port.geometry.clearSelection();
		if (previous != null) {
			onElementAdded(previous);
			port.geometry.addToSelection(previous, true);
		}
		port.actionLog.setRepaint((Repaint) null);
	}

	/**
	 * Forwards to createFloor, so a subclass can override either name and still be called once per
	 * inserted element.
	 */
	protected void onElementAdded(PGElement e) {
		createFloor(e);
	}

	/**
	 * The same hook under the name the floor mode overrides.
	 */
	protected void createFloor(PGElement e) {
	}
}
