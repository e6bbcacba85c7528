package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.BoolModel;
import de.telnetec.toolkit.IntModel;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Freehand drawings of scribbles
 */
public class FreehandScribble extends Mode {
	/**
	 * If true, no freehand lines are drawn.
	 */
	public BoolModel scribbleAllToggle = new BoolModel("scribbleAll", false);
	/**
	 * Index of the scribble pen color.
	 */
	public IntModel colorChoice = new IntModel("scribbleColor", 2);

	/**
	 * The last point
	 */
	public Point lastPoint = new Point();
	/**
	 * The current point
	 */
	public Point currentPoint = new Point();

	@Override
	public boolean isSingleClick() {
		return true;
	}

	/**
	 * Called when the mouse was pressed.
	 */
	@Override
	public void mousePressed(MouseEvent e, Vec pos, ViewPort basis) {
		// With the toggle on, all three mouse handlers draw nothing.
		if (scribbleAllToggle.value)
			return;

		lastPoint.x = e.getX();
		lastPoint.y = e.getY();
		Graphics g = basis.getGraphics();
		// colorChoice.value must be a valid index into the darkener's colors.
		g.setColor(basis.getDarkener().colors[colorChoice.value]);
		// A zero-length line marks a single dot where the press happened.
		g.drawLine(lastPoint.x, lastPoint.y, lastPoint.x, lastPoint.y);
	}

	/**
	 * Called when the Mouse was moved.
	 */
	@Override
	public void mouseDragged(MouseEvent e, Vec pos, ViewPort basis) {
		if (scribbleAllToggle.value)
			return;

		currentPoint.x = e.getX();
		currentPoint.y = e.getY();
		Graphics g = basis.getGraphics();
		g.setColor(basis.getDarkener().colors[colorChoice.value]);
		g.drawLine(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);

		/* swap points */
		Point previous = lastPoint;
		lastPoint = currentPoint;
		currentPoint = previous;
	}

	/**
	 * Called when the mouse was released.
	 */
	@Override
	public void mouseReleased(MouseEvent e, Vec pos, ViewPort basis) {
		// Release draws the final segment up to the release position.
		mouseDragged(e, pos, basis);
	}

	@Override
	public void mouseMoved(MouseEvent e, Vec pos, ViewPort basis) {
	}
}
