/*
 * Adds one line per gesture, with the cursor position used as its direction. A press creates the
 * line from a shared VectorLineAlgorithm, adds it and attaches a coordinate label at the line's
 * screen position. Each drag resets the direction and moves the label. A release removes the
 * preview line and picks the final line. A line whose position is nearly zero is dropped; any
 * other line is inserted, and the element insertElement returns is selected and passed to the
 * hook.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.VectorLineAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * Adds a single line.
 */
@Application
public class SingleAddLine extends Mode {
	protected PGLine line;
	/**
	 * One algorithm instance serves every gesture of this mode.
	 */
	private VectorLineAlgorithm lineCreator = new VectorLineAlgorithm();
	private CoordinateLabelPainter previewPainter = new CoordinateLabelPainter();
	private Point2 tmpVec = new Point2();
	Complex complex = new Complex();
	Vec vec = new Vec(0.0d, 0.0d, 0.0d);

	/**
	 * Mouse down
	 */
	@Override
	public void mousePressed(MouseEvent event, Vec position, ViewPort basis) {
		line = (PGLine) lineCreator.createElements(port)[0];
		lineCreator.setViewPort(basis);
		lineCreator.setPorts(port);
		// The press position is passed as the direction, not as a location.
		lineCreator.setDirection(position);
		port.addElement(line);
		port.finishEditing();
		
		basis.mapVecToPoint(line.position, tmpVec);
		previewPainter.setPosition(tmpVec.getX(), tmpVec.getY(), line.position);
		basis.addPainter(previewPainter);

		onLineAdded(line);
	}

	protected void onLineAdded(PGLine line2) {
	}

	/**
	 * Mouse drag
	 */
	@Override
	public void mouseDragged(MouseEvent event, Vec position, ViewPort basis) {
		if (line != null) {
			lineCreator.setDirection(position);
			port.finishEditing();

			basis.mapVecToPoint(line.position, tmpVec);
			previewPainter.setPosition(tmpVec.getX(), tmpVec.getY(), line.position);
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
		line = (PGLine) lineCreator.pickElement(port.geometry.getPickState());
		line.style = StyleAttributes.DEFAULT_STYLE;
		// Example: releasing where line.position comes out nearly zero inserts nothing. The
		// painter is removed before returning so the label does not stay on screen.
		if(line.position.isNearlyZero()){
			basis.removePainter(previewPainter);
			return;
		}
		previous = port.insertElement(line);
		// The selection is cleared before any reselection; a null previous leaves nothing
		// selected.
		port.geometry.clearSelection();
		if (previous != null) {
			onElementAdded(previous);
			port.geometry.addToSelection(previous, true);
		}
		port.actionLog.setRepaint((Repaint) null);
		// The label is removed last, after the undo log repaint is reset.
		basis.removePainter(previewPainter);
	}

	protected void onElementAdded(PGElement e) {
	}
}
