package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm3;
import de.telnetec.algorithms.PointSelectionAlgorithm;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Builds two points with one press, drag and release, and feeds them to the algorithm class given
 * as parameter. The algorithm's phase decides the press: 0 places a new or snapped first point, 1
 * requires exactly one picked existing point, 2 only picks.
 */
@Application
public class MultiAdd extends Mode {

    private static final Logger logger= Logger.getLogger("de.telnetec.modes.MultiAdd");
	
    protected boolean firstMovable= true, secondMovable= true;
    protected PGElement firstPoint, secondPoint;
    protected Algorithm3 algorithm, previousAlgorithm;
    public Class algorithmClass;
    protected int phase;
    protected PointSelectionAlgorithm firstCompound, secondCompound;
    protected boolean ready;
	protected PointConstructor pickResult;
	protected boolean dragged;
	/** What a press showed; those the release did not insert leave the views at the reset. */
	private ArrayList<PGElement> previews= new ArrayList<PGElement>();
	/** What the last use of the tool made and selected. */
	protected ArrayList<PGElement> created= new ArrayList<PGElement>();
	protected boolean committed;
    private static final String[] legalAlgorithmNames= {
        "algorithms.Join",     
        "algorithms.Parallel", 
        "algorithms.Orthogonal", 
        "algorithms.CircleMP",
        "algorithms.Mid",
        "algorithms.Segment",
    };
    
    @Load public static String[] legalParameters() {
        return legalAlgorithmNames;
    }
    
    
    /**
     * Does nothing without a construction. If instantiation fails, the error is logged and the
     * previous algorithm stays. Phase 0 pre-creates both placeholder points and is ready at once;
     * phases 1 and 2 create only the second and wait for a press.
     */
    protected void resetAlgorithm() {
		if (construction==null) return;
		for (PGElement e : previews) {
			if (e.label == null) construction.removeElement(e);
		}
		previews.clear();
		try {
			previousAlgorithm= algorithm;
			algorithm= (Algorithm3) algorithmClass.newInstance();
		} catch (Exception e) {
		    logger.error("could not instantiate"+algorithmClass, e);
			return;
		}
		algorithm.setSelection(construction.selection.getElements());
		pickResult= construction.pointBuffer;
		phase= algorithm.getPhase();
		switch (phase) {
			case 0:
				firstCompound= new PointSelectionAlgorithm();
				firstPoint= firstCompound.createElements(construction)[0];
				secondCompound= new PointSelectionAlgorithm();
				secondCompound.setPointSettings(algorithm.getPointSettings());
				secondPoint= secondCompound.createElements(construction)[0];
				ready= true;
				break;
			case 1:
			case 2:
				firstCompound= null;
				firstPoint= null;
				secondCompound= new PointSelectionAlgorithm();
				secondCompound.setPointSettings(algorithm.getPointSettings());
				secondPoint= secondCompound.createElements(construction)[0];
				ready= false;
				break;
		}


		
	}
	
	@Override
	public void mousePressed(MouseEvent e, Vec c, ViewPort v) {
		
		dragged= false;
		construction.selection.clearSelection();
		algorithm.setSelection(construction.selection.getElements());
		switch (phase) {
			case 0:
				((PGPoint) firstPoint).setCoordinates(c);
				firstCompound.setView(v);
				firstCompound.setConstruction(construction);
				firstCompound.setPosition(c);
				firstCompound.recalc();
				// An existing target is reused and marked not movable, so release keeps it as is.
				// A new point is added and marked movable, so release replaces it with a finalized
				// copy.
				if (firstCompound.hasTarget() && isValidCompound(firstCompound)) {
					firstPoint= firstCompound.getTarget();
					if (!firstPoint.isVisible()) {
						if (firstPoint != null) firstPoint.setVisible(true);
						construction.refresher.refreshAll();
					}
					firstMovable= false;
				} else {
					firstPoint= firstCompound.createPoint(construction.selection.getElements());
					addPreview(firstPoint);
					onPointPlaced(firstPoint, 0);
					firstMovable= true;
				}
				break;
			case 1:
				v.pickPoints(pickResult, e.getX(), e.getY());
				// Phase 1 needs exactly one line under the mouse. Otherwise the press returns
				// with ready false, and drag and release do nothing.
				ready= pickResult.size() == 1 && pickResult.get(0) instanceof PGLine;
				if (ready)  { 
					firstPoint= pickResult.get(0);
					firstMovable= false;
				} else {
					return;
				}
				break;
			case 2:
				v.pickPoints(pickResult, e.getX(), e.getY());
				ready= true;
				break;
		}
		secondCompound.setView(v);
		secondCompound.setConstruction(construction);
		secondCompound.setPosition(c);
		secondCompound.recalc();
		// The second point always starts as a movable preview that follows the drag.
		secondMovable= true;
		addPreview(secondPoint);
		onPointPlaced(secondPoint, 1);
		ElementCollection ec= new ElementCollection();
		ec.add(firstPoint);
		ec.add(secondPoint);
		algorithm.setInputs(ec);
		// Preview outputs are added now so the result is visible while dragging.
		PGElement pg[]= algorithm.createElements(construction);
		for (int i = 0; i < pg.length; i++) {
			PGElement e0= pg[i];
			addPreview(e0);
			configureElement(e0, i);
		}

		construction.repaint();
	}
	
	private void addPreview(PGElement e) {
		construction.addElement(e);
		previews.add(e);
	}

	boolean isValidCompound(PointSelectionAlgorithm firstCompound2) {
		return true;
	}

	protected void configureElement(PGElement e, int i) {
		// configure created element here
		onElementCreated(e, i);
	}

	/**
	 * The same hook under the name the physics modes override.
	 */
	protected void onElementCreated(PGElement e, int i) {
	}

	protected void onPointPlaced(PGElement pgElement, int slot) {
		// hook called after a point is inserted into the construction
	}

	@Override
	public void mouseDragged(MouseEvent e, Vec c, ViewPort v) {
		
		if (secondPoint != null && ready) {
			secondCompound.setPosition(c);
			// the preview is not in the construction, so the target under the mouse is found here
			secondCompound.recalc();
			// the preview outputs follow the second point
			algorithm.recalc();
			construction.repaint();
		}
		dragged= true;

	}

	@Override
	public void mouseReleased(MouseEvent e, Vec c, ViewPort v) {
		committed= false;
		// Only a real drag commits. A press without a drag cancels the preview in the branch
		// below.
		if (ready && dragged) {
			mouseDragged(e, c, v);
			updateSecondPoint();
			construction.refresh();
			// Coinciding points, by equal coordinates or the same element, abandon the
			// construction. Phase 2 is exempt. resetAlgorithm recreates the placeholders.
			if (phase != 2 && (((PGFlat)firstPoint).coords.hasSameComponents(((PGFlat)secondPoint).coords) || firstPoint == secondPoint)) {
				// both points coincide: drop the construction
				secondPoint= null;
				firstPoint= null;
				resetAlgorithm();
				de.telnetec.Application.scheduler.update(construction);
				return;
			}
			committed= true;
			// Movable points are copied into the construction with default style. Reused targets
			// stay untouched.
			if (firstMovable && firstPoint != null) {
				firstPoint.style= StyleAttributes.DEFAULT_STYLE;
				firstPoint= construction.copyElement(firstPoint);
				firstPoint= finalizePoint(firstPoint, 0);
				v.refreshHits();
				secondCompound.setPosition(c);
				construction.repaint();
			}
			if (secondMovable && secondPoint!=null) {
				secondPoint.style= StyleAttributes.DEFAULT_STYLE;
				secondPoint= construction.copyElement(secondPoint);
				secondPoint= finalizePoint(secondPoint, 1);
			}
			// Result elements are built only from two distinct points.
			if (firstPoint!=secondPoint && (firstPoint==null || !((PGFlat)firstPoint).coords.hasSameComponents(((PGFlat)secondPoint).coords))) {

				ElementCollection ec= new ElementCollection();
				ec.add(firstPoint);
				ec.add(secondPoint);
				algorithm.setInputs(ec);
				algorithm.recalc();
				algorithm.compute();
				algorithm.updateOutputs();
				PGElement pg[]= algorithm.getOutputs();
				created= new ArrayList<PGElement>(pg.length);
				// Each output gets default style, then prepareElement, then is copied, then
				// finishElement; all copies are selected together.
				for (PGElement e0:pg) {
					e0.style= StyleAttributes.DEFAULT_STYLE;
					prepareElement(e0);
					e0= construction.copyElement(e0);
					finishElement(e0);
					created.add(e0);
					e0.algorithm.initialize();	
				}
				construction.selection.selectAll(created, true);
			}
			construction.repaintHandler.setRepaint((Repaint) null);
			de.telnetec.Application.scheduler.update(construction);
			resetAlgorithm();
		}
		if (!dragged && ready) {
			secondCompound.cancel();
			construction.refresh();
			de.telnetec.Application.scheduler.update(construction);
			resetAlgorithm();
		}

	}

	/**
	 * Determines the second point: a new attached point, an existing target or a new free point.
	 */
	private void updateSecondPoint() {
		// Precedence: an attached point if the phase check allows it, else an existing target,
		// else a new free point.
		if (isPhaseActive(2)) {
			secondPoint= secondCompound.createAttachedPoint(construction.selection.getElements());
			secondMovable= true;
			secondPoint.algorithm.recalc();
		} else if (secondCompound.hasTarget()) {
			secondPoint= secondCompound.getTarget();
			if (!secondPoint.isVisible()) {
				if (secondPoint != null) secondPoint.setVisible(true);
				construction.refresher.refreshAll();
			}
			secondMovable= false;
			
		} else {
			secondPoint= secondCompound.createPoint(construction.selection.getElements());
			secondMovable= true;
			secondPoint.algorithm.recalc();
		}
	}

	/**
	 * The base returns false, so attached points are never created here.
	 */
	protected boolean isPhaseActive(int phase2) {
		return false;
	}

	protected void prepareElement(PGElement e) {
		// hook called on each result element before it is copied into the construction
		
	}
	
	protected void finishElement(PGElement e) {
		// hook called on each copied result element
	}

    /**
     * The returned element replaces the stored point, letting a subclass substitute it.
     */
    protected PGElement finalizePoint(PGElement e, int i) {
		// hook for the copied first and second point; returns the element to use
		return adjustElement(e, i);
		
	}

    /**
     * The same hook under the name the physics modes override.
     */
    protected PGElement adjustElement(PGElement e, int i) {
		return e;
	}
    
	@Override
	public String getClassName() {
		return "multiadd."+algorithmClass.getName();
	}

	@Override
	public String getIdentifier() {
		return getClass().getName()+"("+algorithmClass.getName()+")";
	}

	@Override
	public void reset() {
		super.reset();
		// The algorithm is created lazily on the first reset.
		if (algorithm == null) {
			resetAlgorithm();
		}
		rebuildSelection();
	}
	
	public void refresh() {
	    rebuildSelection();
	}

	/**
	 * Leave the mode and forget what it left selected: the next tool does not build on the elements
	 * made here, while a selection of the user's, such as Select All, stays.
	 */
	@Override
	public void finish() {
		super.finish();
		construction.selection.selectAll(created, false);
	}

	/**
	 * Put the work aside while the construction changes, keeping the selection: a delete of the
	 * selected elements reads it after this.
	 */
	@Override
	public void suspend() {
		super.finish();
	}


	

	@Override
	public Class getParameterType() {
		return getAddableType();
	}

	/**
	 * The parameter type under the name SemiMultiAdd overrides.
	 */
	public Class getAddableType() {
		return Class.class;
	}
	

	@Override
	public void setParameter(Object p) {
		logger.debug("set class info "+p);
		setAlgorithm(p);
	}

	/**
	 * The parameter under the name SemiMultiAdd overrides.
	 */
	public void setAlgorithm(Object p) {
		this.algorithmClass= (Class)p;
	}

	@Override
	public void mouseClicked(MouseEvent e, Vec c, ViewPort v) { 
		
		// adds the point under the mouse to the selection
		
		v.pickPoints(pickResult, e.getX(), e.getY());
		// Picked points are added to the selection without clearing it.
		construction.selection.addPoints(pickResult);
	}
	

	/**
	 * If the current selection already fits the algorithm, builds the result
	 * elements from it and adds them to the selection.
	 */
	protected void rebuildSelection() {
		// If the current selection already fits the algorithm, its outputs are copied in and
		// selected, then a fresh instance is made for the next use. If that fails, the used
		// instance stays.
		ElementCollection ec= construction.geometry.selection.toCollection();
		if (algorithm.accepts(ec)) {
			algorithm.createElements(construction);
			algorithm.setInputs(ec);
			algorithm.recalc();
			algorithm.compute();
			algorithm.updateOutputs();
			PGElement pg[]= algorithm.getOutputs();
			for (PGElement element :pg) {
				PGElement e0= construction.copyElement(element);
				construction.selection.addToSelection(e0);
			}

			try {
				algorithm= (Algorithm3) algorithmClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			algorithm.setSelection(construction.selection.getElements());
			construction.repaintHandler.setRepaint((Repaint) null);
            de.telnetec.Application.scheduler.update(construction);
		}
		
	}
	
}
