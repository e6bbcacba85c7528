/*
 * Places one point per gesture. A press installs a preview painter, creates a fresh
 * PointSelectionAlgorithm, adds a temporary point under the cursor and selects it. Each drag moves
 * that point and updates the coordinate label. A release removes the temporary point and resets
 * the elements. It then takes the algorithm's candidate point if one exists; otherwise it picks
 * and inserts a new point with the default style. An existing element returned by insertElement is
 * selected; otherwise the new point is placed. The painter is removed last.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.PointSelectionAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * Adds a single point.
 */
@Application
public class SingleAdd extends Mode {
	protected PGPoint point;
	/**
	 * Replaced on every press, so drag and release always work on the latest press's algorithm. A
	 * release expects a press before it.
	 */
	private PointSelectionAlgorithm pointCreator;
	private PreviewPainter previewPainter;
	private Point2 tmpVec = new Point2();

	/**
	 * Mouse down
	 */
	@Override
	public void mousePressed(MouseEvent e, Vec position, ViewPort basis) {
		addPreviewPainter(basis);
		pointCreator = new PointSelectionAlgorithm();
		point = (PGPoint) pointCreator.createElements(port)[0];
		pointCreator.setViewPort(basis);
		pointCreator.setPorts(port);
		pointCreator.movePoint(position);
		port.addElement(point);
		port.finishEditing();
		updatePreview(basis, point.position);
		onPointAdded(point, basis);
		port.geometry.addToSelection(point, true);
	}

	protected void addPreviewPainter(ViewPort basis) {
		// Created once and reused by later presses; each press adds it to the given viewport
		// again.
		if (previewPainter == null) {
			previewPainter = new PreviewPainter();
		}
		basis.addPainter(previewPainter);
	}

	protected void onPointAdded(PGPoint point2, ViewPort basis) {
	}

	/**
	 * mousedrag
	 */
	@Override
	public void mouseDragged(MouseEvent e, Vec position, ViewPort basis) {
		if (point != null) {
			pointCreator.movePoint(position);
			port.finishEditing();
			updatePreview(basis, point.position);
		}
	}

	/**
	 * mouseup
	 */
	@Override
	public void mouseReleased(MouseEvent e, Vec position, ViewPort basis) {
		PGElement previous = null;
		mouseDragged(e, position, basis);
		// The preview point leaves the views and the selection before the final point is chosen.
		port.removeElement(point);
		port.resetElements();
		// When a candidate is used, previous stays null, so the point goes to placePoint.
		if (pointCreator.hasCandidate()) {
			point = pointCreator.getCandidatePoint();
		} else {
			/* no candidate was found, so pick the usual way */
			point = (PGPoint) pointCreator.pickElement(port.geometry
					.getPickState());
			point.style = StyleAttributes.DEFAULT_STYLE;
			previous = port.insertElement(point);
		}
		// A non-null previous is the element insertElement reported, and it is selected instead of
		// the new point.
		if (previous != null) {
			selectPoint((PGPoint) previous, basis);
		} else {
			placePoint(point, basis);
		}
		removePreviewPainter(basis);
		// Runs after the painter is removed and relies on previewPainter having been created by a
		// press.
		updatePreview(basis, point.position);
	}

	protected void placePoint(PGPoint p, ViewPort basis) {
		// Marks the point as placed only once; for an already placed point, only the selection
		// happens and the assignments are not run again.
		port.geometry.selectElement(point);
		if (!point.isPlaced()) {
			point.setPlaced(true);
			port.runAssignments(2);
			port.portList.refresh();
		}
	}

	protected void removePreviewPainter(ViewPort basis) {
		basis.removePainter(previewPainter);
	}

	protected void selectPoint(PGPoint previous, ViewPort basis) {
		port.geometry.selectElement(previous);
		port.actionLog.setRepaint((Repaint) null);
	}

	public void updatePreview(ViewPort basis, Vec vec) {
		basis.mapVecToPoint(vec, tmpVec);
		// The label text is the point's model position, drawn at that position's screen image.
		previewPainter.setPosition(tmpVec.getX(), tmpVec.getY(), point.position);
	}
}
