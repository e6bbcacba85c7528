package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Canvas;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ElementType;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

/**
 * PointSelectionAlgorithm.<br>
 * 
 * Collects the elements near the mouse position and constructs
 * a point from the selection.<br>
 */
public final class PointSelectionAlgorithm extends AbstractAlgorithm 
                                           implements DynamicAlgorithm{

	// MOUSE-POSITION HANDLING

	private PGPoint point;
	private Canvas painter;
	private Point cursorPoint = new Point();

	// ruler decides which kinds of elements are collected near the point.
	private Construction parentPorts;
	private ArrayList<ElementPort> selected = new ArrayList<ElementPort>();
	ElementType ruler = new DockingStrategy();

	// boolean notifies user whether current point is valid input
	// for a possible generic construction on click
	private boolean valid;

	// automatically calculated coords while checking selection
	private Vec resultVector = new Vec(0,0,0);

	public void setRuler(ElementType ruler) {
		this.ruler = ruler;
	}

	public void addCandidate(PGElement element) {
		// Stores the painter's view of the element, so setPainter must come first.
		selected.add((ElementPort) painter.findView(element));
	}
	
	public void setPainter(Canvas painter) {
		this.painter = painter;
	}
	
	@Override
	public boolean isFlagged() { return valid; }
		
	@Override
	public PGElement[] createElements(Dispatcher d) {
		// there's this root point of the algorithm. only one.
		inputs = new PGElement[1]; 
		inputs[0] = new PGPoint(d);
		inputs[0].algorithm = this;
		point = (PGPoint)inputs[0]; 
		return inputs;
	}
	
	public void movePoint(Vec vC) {
		point.coords.set(vC);
	}
	
	@Override
	public void updateState() {
		painter.mapVecToPixel(point.coords, cursorPoint);
		// The previous selection is unmarked before the list is cleared, or its marks would stay
		// behind. setPorts must have run, or parentPorts is null.
		parentPorts.unmarkSelected(selected);
		selected.clear();
		painter.collectElements(selected, ruler,
				cursorPoint.x, cursorPoint.y);
		parentPorts.markSelected(selected);
		// resultVector is overwritten on every call and copied into the point even when the
		// selection is not valid; isFlagged reports the validity.
		valid = PointConstructor.validateSelection(selected,point.coords, resultVector);
		point.coords.set(resultVector);	
	}

	public boolean hasCandidate() { 
		return PointConstructor.firstPoint(selected) != null;
	}
	
	public PGPoint getCandidatePoint() {
		// Unmarks the selection but keeps the list, so a later call still sees the same
		// candidates.
		parentPorts.unmarkSelected(selected);
		return PointConstructor.firstPoint(selected);
	}

	public PGElement pickElement(GeometryUtil geometry) {
		PGElement element = point.dispatcher.kernelHelper.constructFromSelection(selected, point.coords, geometry);
		parentPorts.unmarkSelected(selected);
		return element;
	}

	public PGElement findElement(GeometryUtil geometry) {
		// Unlike pickElement, this leaves the selection marked.
		return point.dispatcher.kernelHelper.constructFromSelection(selected,point.coords, geometry);
	}

	public void setPorts(Dispatcher d) {
		parentPorts = d.geometry;
	}

	public PGElement findElementOn(GeometryUtil geometry) {
		// The selection plays no part in the result; a free point is built at the current
		// coordinates, and the marks are still cleared.
		PGElement element = point.dispatcher.kernelHelper.constructFreePointAt(owner,point.coords);
		parentPorts.unmarkSelected(selected);
		return element;
	}

	public void releaseSelection() {
		parentPorts.unmarkSelected(selected);
	}	

	// The members below are the names under which other packages call the members above.

	@Override
	public void setConstruction(de.telnetec.ports.Construction d) {
		setPorts((Dispatcher) d);
	}

	public void setView(ViewPort view) { setPainter(view); }

	public void setViewPort(ViewPort view) { setPainter(view); }

	public void setPointSettings(ElementType ruler) { setRuler(ruler); }

	public void setPosition(Vec position) { movePoint(position); }

	/** Moves the point and collects again what lies under it. */
	public void moveTo(Vec position) { movePoint(position); updateState(); }

	public boolean hasTarget() { return hasCandidate(); }

	public boolean isDetermined() { return hasCandidate(); }

	/** Whether the point found an element under it to lie on. */
	public boolean hasSelection() { return !selected.isEmpty(); }

	public PGPoint getTarget() { return getCandidatePoint(); }

	public PGPoint getResult() { return getCandidatePoint(); }

	public void attachPoint(PGElement element) { addCandidate(element); }

	public void setElements(ElementCollection elements) {
		for (PGElement element : elements) {
			addCandidate(element);
		}
	}

	public PGElement createPoint(Object selection) { return pickElement(owner); }

	public PGElement createAttachedPoint(Object selection) { return pickElement(owner); }

	public PGElement createAt(GeometryUtil geometry) { return pickElement(geometry); }

	public PGElement createFree(GeometryUtil geometry) { return findElementOn(geometry); }

	public void cancel() { releaseSelection(); }
}
