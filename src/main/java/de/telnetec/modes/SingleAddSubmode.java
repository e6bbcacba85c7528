/*
 * Per-pointer submode that places one point and can pair with another active submode to connect
 * both points. All instances share one list, and each registers itself on construction. On press
 * it adds a temporary point and looks for an unpaired partner. If one is found, it builds a join
 * shared by both, a Segment when their screen points are close and a Join otherwise. On release it
 * swaps its temporary point in the join's outputs for the final one. The second submode of a pair
 * to release inserts the join's inputs. Each instance leaves the list on release, and every event
 * schedules the port.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.PointSelectionAlgorithm;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * Adds a single point or joins added points.
 */
@Application
public class SingleAddSubmode implements SubmodeListener {
	protected PGPoint point;
	private PointSelectionAlgorithm pointCreator = new PointSelectionAlgorithm();
	private PreviewPainter previewPainter = new PreviewPainter();
	private Point2 tmpVec = new Point2();
	private Dispatcher port;
	private ElementPicker listener;
	/**
	 * The same list is shared by all cooperating submodes; adding and removing here is what makes
	 * pairing possible.
	 */
	private ArrayList<SingleAddSubmode> submodes;
	private Algorithm join = null;
	private SingleAddSubmode partner;

	public SingleAddSubmode(Dispatcher port, ElementPicker listener,
			ArrayList<SingleAddSubmode> submodes) {
		this.port = port;
		this.listener = listener;
		this.submodes = submodes;
		// Self-registration means a constructed submode can be paired even before its first press.
		submodes.add(this);
	}

	@Override
	public void onPress(Vec position, ViewPort basis, Point p) {
		basis.addPainter(previewPainter);
		point = (PGPoint) pointCreator.createElements(port)[0];
		pointCreator.setViewPort(basis);
		pointCreator.setPorts(port);
		pointCreator.movePoint(position);
		port.addElement(point);
		port.finishEditing();
		
		basis.mapVecToPoint(point.position, tmpVec);
		previewPainter.setPosition(tmpVec.getX(), tmpVec.getY(), point.position);

		if (listener != null) {
			listener.handleElement(point);
		}

		// Keeps the last unpaired submode other than this one in list order; if none exists,
		// partner is left as it was.
		for (SingleAddSubmode submode : submodes) {
			if (submode.partner == null && submode != this) {
				partner = submode;
			}
		}
		if (partner != null) {
			/* we have a partner & a position - let's make a join */
			partner.partner = this;
			// 22500 is 150 squared, so screen points closer than 150 px get a Segment. Example:
			// 100 px apart gives 10000, a Segment; 200 px apart gives 40000, a Join.
			if (tmpVec.distanceSquared(partner.tmpVec) < 22500.0) {
				this.join = new Segment();
			} else {
				this.join = new Join();
			}
			partner.join = join;

			// Outputs are ordered partner point first, then this point; release relies on this to
			// find which slot to replace.
			join.setOutputs(new PGElement[] { partner.point, point });
			PGElement[] elements = join.createElements(port);
			for (int i = 0; i < elements.length; i++) {
				PGElement element = elements[i];
				port.addElement(element);
				if (listener != null) {
					// The index tells the listener each created element's position in the join's
					// element array.
					listener.handleElementAt(element, i);
				}
			}
		}

		de.telnetec.Application.scheduler.schedule(port);
	}

	@Override
	public void onDrag(Vec position, ViewPort basis, Point p) {
		if (point != null) {
			pointCreator.movePoint(position);
			port.finishEditing();

			basis.mapVecToPoint(point.position, tmpVec);
			previewPainter.setPosition(tmpVec.getX(), tmpVec.getY(), point.position);
		}

		de.telnetec.Application.scheduler.schedule(port);
	}

	@Override
	public void onRelease(Vec position, ViewPort basis, Point p) {
		PGElement previous = null;
		onDrag(position, basis, p);
		port.removeElement(point);
		// Keeps the temporary point so its output slot can still be found after point is
		// reassigned.
		PGPoint old = point;
		if (pointCreator.hasCandidate()) {
			point = pointCreator.getCandidatePoint();
		} else {
			/* no candidate was found, so pick the usual way */
			point = (PGPoint) pointCreator.pickElement(port.geometry
					.getPickState());
			point.style = StyleAttributes.DEFAULT_STYLE;
			previous = port.insertElement(point);
		}
		if (join != null) {
			PGElement[] oldOut = join.getOutputs();
			PGElement[] oldIn = join.getInputs();
			// Replaces whichever output slot held the temporary point, with the inserted result if
			// one exists, otherwise the final point.
			oldOut[oldOut[0] == old ? 0 : 1] = (previous != null ? previous
					: point);
			join.setOutputs(oldOut);
			// A null partner join means the partner has already released, so this release finishes
			// the pair. It hides the inputs read before setOutputs and inserts the ones returned
			// after it.
			if (partner.join == null) {
				for (PGElement element : oldIn) {
					basis.hideElement(element);
				}
				for (PGElement element : join.getInputs()) {
					port.insertElement(element);
				}
			}
			// Clearing join is what signals to the partner's release that this side is done.
			join = null;
		}
		if (previous != null) {
			if (listener != null) {
				listener.handleElement(previous);
			}
			port.actionLog.setRepaint((Repaint) null);
		}
		basis.removePainter(previewPainter);

		// Leaving the shared list stops later presses from pairing with this finished submode.
		submodes.remove(this);

		de.telnetec.Application.scheduler.schedule(port);
	}

	@Override
	public void onKeyPress(KeyEvent e) {
	}

	@Override
	public void onKeyType(KeyEvent e) {
	}

	@Override
	public void onKeyRelease(KeyEvent e) {
	}
}
