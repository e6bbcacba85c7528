/*
 * Collects clicked points into basisPoints, where a second click on a point removes it, and builds
 * the basis only when the mode finishes. finish calls defineBasis, which hands the points to a
 * Basis algorithm, adding the geometry's pending element as a frame when there is one. Each click
 * also adds a BasisPainter preview to the clicked viewport.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Basis;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPainter;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
 * This mode allows to define a basis.
 */
@Application
public final class DefineBasis extends Mode {

	private static final Logger logger = Logger.getLogger("de.telnetec.modes.DefineBasis");

	protected PointConstructor selection;

	ViewPort viewport;

	public ElementCollection basisPoints = new ElementCollection();

	PGPoint lastPoint;

	BasisPainter preview = new BasisPainter(this);

	@Override
	public void reset() {
		super.reset();
		dispatcher.geometry.resetPoints();

		selection = dispatcher.kernelHelper;
		de.telnetec.Application.scheduler.apply(dispatcher);

		dispatcher.sendMessage(Localizer.localize(getClassName() + "0"));
	
		basisPoints.clear();
	}

	@Override
	public void finish() {
		// The basis is defined before super.finish and before resetPoints, while the collected
		// points are still present.
		defineBasis();
		super.finish();
		dispatcher.geometry.resetPoints();
		de.telnetec.Application.scheduler.apply(dispatcher);

		if (viewport != null)
			viewport.removePainter(preview);

	}

	/**
	 * Membership toggles: clicking the same point twice leaves the set as it was.
	 */
	public void togglePoint(PGPoint p) {
		if (!basisPoints.contains(p)) {
			basisPoints.add(p);
		} else {
			basisPoints.remove(p);
		}
	}

	@Override
	public void onMouseClick(MouseEvent e, Vec start,
			ViewPort viewport) {

		if (selection == null) {
			selection = dispatcher.kernelHelper;
		}
		// The helper is cleared before picking, so only elements under this click are counted.
		selection.clear();
		viewport.pickElements(selection, e.getX(), e
				.getY());
		if (selection.pointCount() == 1) { // click on a point
			lastPoint = selection.getPoint(0);
			dispatcher.geometry.selectPoint(lastPoint);
			togglePoint(lastPoint);
		}

		if (basisPoints.count() > 4) {
			int c = 4;
		}

		// The message key ends in the current count, for example ".3" after three points are
		// chosen.
		dispatcher.sendMessage(Localizer.localize(getClassName() + "." + basisPoints.count()));
		de.telnetec.Application.scheduler.apply(dispatcher);
		this.viewport = viewport;
		viewport.addPainter(preview);
	}

	public void onDeselect() {
	}

	private void defineBasis() {
		logger.debug("Define Basis");
		ElementCollection pts = basisPoints;

		// With a single point, a message is shown and defineBasis returns, leaving basisPoints
		// unchanged; an empty set goes on to accepts.
		if (pts.size()==1) {
			dispatcher.showMessage(GeometryUtil.NO_BASIS_MESSAGE);
			return;
		}
		Basis b = new Basis();
		if (b.accepts(pts)) {
			// A pending element is added as an extra input, and hasFrame tells the Basis to treat
			// it as a frame.
			if (dispatcher.geometry.getPendingElement() != null) {
				pts.add(dispatcher.geometry.getPendingElement());
				b.hasFrame = true;
			}
			b.loadFrom(pts);
			PGElement res[] = b.createElements(dispatcher);
			// When the Basis reports zero points, the message is shown and nothing is inserted.
			if (b.pointCount == 0) {
				// insert nothing
				dispatcher.showMessage(GeometryUtil.NO_BASIS_MESSAGE);
			} else {
				b.setGenerator(dispatcher.geometry.getGenerator());
				b.updateState();
				b.restart();
				b.getDegree();
				PGElement bre = dispatcher.insertElement(res[0]);
				dispatcher.geometry.setSelected(bre, true);
				// The new element also becomes the geometry's active basis.
				dispatcher.geometry.setBasis((BasisElement) res[0]);
			}
			// The points are cleared only when the Basis accepted them, whether or not anything
			// was inserted.
			basisPoints.clear();
			dispatcher.actionLog.setRepaint((Repaint) null);
		}
	}

	public void paintPreview(
			Graphics g,
			ViewPort viewport) {
	}

	public void paintOverlay(
			Graphics g,
			ViewPort viewport) {
	}

}
