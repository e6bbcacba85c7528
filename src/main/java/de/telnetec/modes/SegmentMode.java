/*
 * Collects start and end point pairs by clicking, and keeps each pair's preview points, segment
 * and arrow view in four parallel Vectors that grow on demand. onRelease passes a single hit point
 * to addPoint, which alternates between a new start and the end of the pending pair. A new start
 * calls updatePoint, which grows the Vectors and rebuilds that slot's view for the released port.
 * onMove snaps a cursor position and repaints while a pair is pending, and finish empties all the
 * Vectors.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Segment;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AbstractLinePort;
import de.telnetec.ports.ArcPort;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.HyperbolicSegmentLabel;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.SegmentLabel;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Segment creating mode
 */
public abstract class SegmentMode
    extends Mode
    implements BasisPaintable
{
    protected PointConstructor builder;

    ViewPort			currentPort;
    PGPoint				currentPoint;
    /**
     * updatePoint keeps these four Vectors at the same length, so a single index names a pair's
     * preview start, preview end, segment and view.
     */
    private Vector	startPoints 	= new Vector();
    private Vector	endPoints   	= new Vector();
    private Vector	segments 	  	= new Vector();
    /**
     * Holds the AbstractLinePort for each slot. An entry is null until updatePoint fills it, and
     * it stays null for a port of any other geometry.
     */
    private Vector	segmentElements = new Vector();
    /**
     * Raw Vectors of PGPoint. A start is added only when both have the same size, so pickedPoints
     * is at most one longer than pickedEndPoints.
     */
    Vector	pickedPoints        = new Vector();
    Vector	pickedEndPoints     = new Vector();
    ElementCollection pointList		    = new ElementCollection();
    /**
     * Set by onMove and by a rejected pick, and cleared at the start of onRelease.
     */
    private boolean hasPreview;

    private ElementCollection tempPoints = new ElementCollection();

    ViewPort lastPort = null;

    private Vec cursorPos = new Vec(0.0, 0.0, 0.0);
    Complex z1 = new Complex();
    Complex z2 = new Complex();

    /**
     * Only records the port. Views are built per pick in updatePoint, not here.
     */
    public void setCurrentPort(ViewPort vp) {
	lastPort = vp;
    }

    /**
     * For a Euclidean, spherical or hyperbolic port, binds the segment to the two preview points,
     * builds its arrow element with a fixed style and wraps it in the matching view. Any other
     * port yields null.
     */
    private AbstractLinePort
    createSegmentView(Segment segment, PGPoint a, PGPoint b, ViewPort vp)
    {
	if (vp instanceof EuclideanPort ||
	    vp instanceof SphericalPort ||
	    vp instanceof HyperbolicPort)
	    {
		tempPoints.clear();
		tempPoints.add(a);
		tempPoints.add(b);

                segment.setContext(dispatcher.geometry.getContext());
                segment.initFromSelection(tempPoints);

		// Only the first created element is used, and it is cast to PGArrowSegment.
		PGArrowSegment labeledSegment = (PGArrowSegment)segment.createElements(dispatcher)[0];
		labeledSegment.setSettings(dispatcher.toolDefaults);
		labeledSegment.getLineStyle().setType(22);
		labeledSegment.getLineStyle().setFilled(false);
		labeledSegment.getLineStyle().setWidth((float)2);
		labeledSegment.getLineStyle().setStyle((0));
		labeledSegment.getHeadStyle().setArrowHead(1, 2, 100, 8);
		
		AbstractLinePort labeledSegmentView = null;

		if (vp instanceof EuclideanPort)
		    labeledSegmentView = new SegmentLabel (labeledSegment, vp);

		if (vp instanceof SphericalPort)
		    labeledSegmentView = new ArcPort (labeledSegment, (SphericalPort)vp);
		
		if (vp instanceof HyperbolicPort)
		    labeledSegmentView = new HyperbolicSegmentLabel (labeledSegment, vp);
		
		labeledSegmentView.element = labeledSegment;
		return labeledSegmentView;
	    }
	return null;
    }

	    

    public SegmentMode()
    {
    }

    /**
     * Initialize the segment mode
     */
    @Override
    public void reset()
    {
	super.reset();
	dispatcher.geometry.clearHighlights ();
	builder = dispatcher.kernelHelper;
	Application.scheduler.repaint(dispatcher);
	// The prompt key ends in 0, the first step of the picking sequence.
	dispatcher.sendMessage(Localizer.get (getName()+"0"));
    }

    /**
     * Cleanup: remove the current painter and forget the picked points
     */
    @Override
    public void finish()
    {
	super.finish();
	dispatcher.geometry.clearHighlights();
	Application.scheduler.repaint(dispatcher);
	if (currentPort != null) {
	    currentPort.removePainter(this);
	}

	// The pick lists are replaced with fresh Vectors, while the slot Vectors are emptied in place,
	// so the next pick starts again at slot 0.
	pickedPoints    = new Vector();
	pickedEndPoints = new Vector();
	pointList       = new ElementCollection();

	startPoints.removeAllElements();
	endPoints.removeAllElements();
	segmentElements.removeAllElements();
	segments.removeAllElements();
    }

    /**
     * Handle the mouse press event
     * Switches to the pressed port before the press is handled.
     */
    @Override
    public void onPress(MouseEvent ev, Vec s, ViewPort vp)
    {
	if (vp != lastPort) setCurrentPort(vp);
	super.onPress(ev, s, vp);
    }
		   
    /**
     * Mouse release event handler
     * A hit point is highlighted and added to the picked points,
     * otherwise the last unfinished pick is dropped.
     */
    @Override
    public void onRelease(MouseEvent ev, Vec s, ViewPort vp)
    {
  	// Cleared first, so a click hides the pending preview until the next mouse move.
  	hasPreview = false;

	if (vp != lastPort) setCurrentPort(vp);

	// builder may still be unset if a release comes before reset.
	if (builder == null) builder = dispatcher.kernelHelper;
	builder.clear();
	vp.collectPoints(builder, ev.getX(), ev.getY());
	// if a point was hit, use it as starting or ending point
	if (builder.count() == 1) {
	    currentPoint = builder.getPoint(0);
	    dispatcher.geometry.setHighlighted(currentPoint, true);
	    addPoint (currentPoint, vp);
	// if no point was hit, drop the last unfinished pick
	} else {

	    if (pickedPoints.size() > pickedEndPoints.size()) {
		pickedPoints.removeElementAt(pickedPoints.size()-1);
		dispatcher.geometry.setHighlighted(currentPoint, false);
		currentPoint = null;
	    }
	}

	Application.scheduler.repaint(dispatcher);
	// The painter moves from the previous port to the released one, so only one port draws the
	// overlay.
	if (currentPort != null && currentPort != vp) currentPort.removePainter(this);
	currentPort = vp;
	vp.addPainter(this);
    }

    /**
     * Mouse move event handler
     */
    @Override
    public void onMove(MouseEvent ev, Vec s, ViewPort vp)
    {
   	hasPreview = true;

	int count = pickedPoints.size(),
	    pickedCount = pickedEndPoints.size();

	vp.findPoints(builder, ev.getX(), ev.getY());
	// Snaps to a single found point unless it is already an end point. Otherwise the cursor pixel
	// is mapped to a position.
	if (builder.count() == 1 && ! pickedEndPoints.contains(builder.getPoint(0)))
	    cursorPos.assign (builder.getPoint(0).position);
	else
	    vp.mapVecFromPixel(ev.getX(), ev.getY(), cursorPos);

	// Repaints only while a start waits for its end.
	if (count > pickedCount) {
	    lastPort.addPainter(this);
	    Application.scheduler.repaint(dispatcher);
	}
    }

    public void reset2()
    {
    }

    /**
     * Creates the shape from the picked points.
     */
    protected abstract void finishShape ();

    /**
     * Makes sure slot index exists, moves its start and end point
     * to the given position and recreates its segment view.
     */
    private void updatePoint (int index, Vec point, ViewPort vp) {
	// Grows all four Vectors together until index is valid. Example: index 0 on empty Vectors adds
	// one slot, while Vectors left longer by earlier picks are reused without growing.
	while (startPoints.size() <= index) {
	    startPoints.  addElement(new PGPoint(dispatcher));
	    endPoints.    addElement(new PGPoint(dispatcher));
	    segments.	    addElement(new Segment());
	    segmentElements.addElement(null);
	}

        ((PGPoint)startPoints.elementAt(index)).position.assign(point);
        ((PGPoint)endPoints.  elementAt(index)).position.assign(point);

        // The view is recreated on each start pick, so it matches the port passed in, which may
        // differ from the previous pick's port.
        segmentElements.set(index, createSegmentView((Segment)segments.   elementAt(index),
                                                     (PGPoint)startPoints.elementAt(index),
                                                     (PGPoint)endPoints.  elementAt(index), vp));
    }

    /**
     * Adds a picked start or end point
     */         
    public void addPoint (PGPoint p, ViewPort vp) {
        // A start is taken when the counts match and p is not yet a start. An end is taken when a
        // start is pending and p is not yet an end. Otherwise only the preview flag is set.
        int endCount = pickedEndPoints.size();
        int count = pickedPoints.size();
        if (count == endCount && ! pickedPoints.contains(p)) {
            pickedPoints.addElement(p);

            // Both preview points of the slot take the new start's position, which gives a
            // zero-length segment whose state is then updated.
            updatePoint (count, ((PGPoint)pickedPoints.lastElement()).position, vp);
            ((Segment)segments.elementAt(count)).updateState();

        } else if (count > endCount && ! pickedEndPoints.contains(p)) {
            // An end pick leaves the slot's preview points unchanged.
            pickedEndPoints.addElement(p);
        } else {
   	hasPreview = true;
        }
    }

    @Override
    public void paintOverlay (Graphics2D g, ViewPort vp)
    {
		if (!(vp instanceof EuclideanPort) &&
        	!(vp instanceof SphericalPort) &&
        	!(vp instanceof HyperbolicPort))
        		return;
        
		int endCount = pickedEndPoints.size();
        for (int i=0; i<pickedPoints.size(); i++) {
        	if (i >= endCount && hasPreview) {
        	}
		}
    }

    @Override
    public void paintUnderlay (Graphics2D g, ViewPort v)
    {
    }

	/**
	 * Number of points to be entered
	 */
    protected int getPointCount(){
	return 4;
    }
}
