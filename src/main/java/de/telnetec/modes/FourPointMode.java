/*
 * Collects up to four start and end point pairs by clicking and previews each pair as an arrow
 * between them. onRelease passes a single hit point to addPoint, which alternates between filling
 * a start slot and filling the pending pair's end. onMove stretches the pending arrow's end to the
 * cursor, and paintOverlay draws the arrows through the segmentViews that setCurrentPort builds.
 * The fixed four-slot arrays startPoints, endPoints and segments share one index per pair, and
 * finishShape runs once getPointCount end points have been picked.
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
public abstract class FourPointMode
    extends Mode
    implements BasisPaintable
{
    protected PointConstructor builder;

    ViewPort			currentPort;
    PGPoint				currentPoint;
    /**
     * These are preview copies, not the picked points: slot i takes its positions from the i-th
     * picked start and end, so the arrow can follow the cursor without moving any real point.
     */
    private PGPoint[] startPoints = { new PGPoint(dispatcher), new PGPoint(dispatcher),
									  new PGPoint(dispatcher), new PGPoint(dispatcher) };
    private PGPoint[] endPoints = { new PGPoint(dispatcher), new PGPoint(dispatcher),
									new PGPoint(dispatcher), new PGPoint(dispatcher) };
    private Segment[] segments = { new Segment(), new Segment(), new Segment(), new Segment() };
    /**
     * Holds one view per slot. It is rebuilt on every setCurrentPort call with a locked port and
     * left as it was when the port is not locked.
     */
    private AbstractLinePort[]	segmentViews;
    /**
     * Picks alternate. A start is added only when both vectors have the same size, so pickedPoints
     * is either as long as pickedEndPoints or one longer while a pair is pending.
     */
    Vector<PGPoint>	pickedPoints        = new Vector<PGPoint>();
    Vector<PGPoint>	pickedEndPoints     = new Vector<PGPoint>();
    ElementCollection pointList		    = new ElementCollection();
    /**
     * Set by onMove and by a rejected pick in addPoint, and cleared at the start of onRelease.
     * paintOverlay draws the pending pair only while it is true.
     */
    private boolean hasPreview;

    private ElementCollection tempPoints = new ElementCollection();

    ViewPort lastPort = null;

    private Vec cursorPos = new Vec(0.0, 0.0, 0.0);
    Complex z1 = new Complex();
    Complex z2 = new Complex();

    /**
     * The port is always recorded, so onPress and onRelease can tell when the mouse has moved to
     * another port. Views are rebuilt only for a locked port.
     */
    public void setCurrentPort(ViewPort vp) {
		lastPort = vp;

		if (!vp.isLocked())
			return;

		segmentViews = new AbstractLinePort[4];
		
		for (int i=0; i<4; i++)
	    	    segmentViews[i] = createSegmentView(segments[i], startPoints[i],
	    	                                        endPoints[i],   vp);
    }

    /**
     * Binds the segment to the two preview points through tempPoints, builds its arrow element
     * with a fixed line and head style, and wraps it in the view class that matches the port's
     * geometry.
     */
    private AbstractLinePort
    createSegmentView(Segment segment, PGPoint a, PGPoint b, ViewPort vp)
    {
		if (!vp.isLocked())
			return null;
		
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
		labeledSegment.getHeadStyle().setArrowHead(1, 3, 100, 5);
		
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

	    

    public FourPointMode()
    {
    }

    @Override
    public void reset()
    {
	super.reset();
	dispatcher.geometry.clearHighlights ();
	builder = dispatcher.kernelHelper;
	dispatcher.sendMessage(Localizer.get (getName()));

	Application.scheduler.repaint(dispatcher);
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

	pickedPoints    = new Vector<PGPoint>();
	pickedEndPoints = new Vector<PGPoint>();
	pointList       = new ElementCollection();
    }

    /**
     * Handle the mouse press event
     * Switches to the pressed port before the press is handled.
     */
    @Override
    public void onPress(MouseEvent ev, Vec s, ViewPort vp)
    {
		if (vp != lastPort)
			setCurrentPort(vp);
		super.onPress(ev, s, vp);
    }
		   
    @Override
    public void onRelease(MouseEvent ev, Vec s, ViewPort vp)
    {
  	 	// Cleared first, so a click hides the pending arrow until the next mouse move.
  	 	hasPreview = false;
		if (vp != lastPort)
			setCurrentPort(vp);

		// builder may still be unset if a release arrives before reset has assigned it.
		if (builder == null)
			builder = dispatcher.kernelHelper;
		builder.clear();
		vp.collectPoints(builder, ev.getX(), ev.getY());
		// if a point was hit, use it as starting or ending point
		if (builder.count() == 1) {
		    currentPoint = builder.getPoint(0);
		    dispatcher.geometry.setHighlighted(currentPoint, true);
		    addPoint (currentPoint);
		// if no point was hit, drop the last unfinished pick
		} else if (pickedPoints.size() > pickedEndPoints.size()) {
			pickedPoints.removeElementAt(pickedPoints.size()-1);
			dispatcher.geometry.setHighlighted(currentPoint, false);
			currentPoint = null;
		}
	
		Application.scheduler.repaint(dispatcher);
		// The mode paints on one port at a time, so the painter moves from the previous port to
		// the released one.
		if (currentPort != null && currentPort != vp) currentPort.removePainter(this);
		currentPort = vp;
		vp.addPainter(this);
		// Example: after eight alternating picks (start, end, start, end, and so on),
		// pickedEndPoints reaches 4 and finishShape runs. The comparison goes through
		// getPointCount, so a subclass can change the count.
		if (pickedEndPoints.size() == getPointCount()) {
	    	finishShape();
		}
	
		// The message key carries both counts. After three starts and two ends, for example, the
		// key is the name followed by .3.2.
		dispatcher.sendMessage(Localizer.get (getName()+"."+pickedPoints.size()+"."+pickedEndPoints.size()));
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

		// Snaps to a single found point unless that point is already used as an end. Otherwise the
		// cursor pixel is mapped to a position.
		if (builder.count() == 1 && ! pickedEndPoints.contains(builder.getPoint(0)))
		    cursorPos.assign (builder.getPoint(0).position);
		else
		    vp.mapVecFromPixel(ev.getX(), ev.getY(), cursorPos);

		// Runs only while a start waits for its end. Slot count-1 is the pending pair, and its end
		// preview follows the cursor.
		if (count > pickedCount) {
		    endPoints[count-1].position.assign(cursorPos);
		    segments[count-1].updateState();
		    lastPort.addPainter(this);
		    Application.scheduler.repaint(dispatcher);
		}
    }

    public void onReset (){}

    protected abstract void finishShape ();
     
    /**
     * The fixed arrays hold four slots, so a new start needs count to be below four.
     */
    public void addPoint (PGPoint p) {
        int endCount = pickedEndPoints.size();
        int count = pickedPoints.size();
        // A start is taken when no pair is pending and p is not already a start. The slot's start
        // and end both move to p, which gives a zero-length arrow until the cursor moves.
        if (count == endCount && ! pickedPoints.contains(p)) {
            pickedPoints.addElement(p);

            startPoints[count].position.assign(pickedPoints.lastElement().position);
            endPoints[count].position.assign(pickedPoints.lastElement().position);
            segments[count].updateState();
        } else if (count > endCount && ! pickedEndPoints.contains(p)) {
            pickedEndPoints.addElement(p);
            endPoints[endCount].position.assign(pickedEndPoints.lastElement().position);
        } else {
   	    // A point rejected by both checks only turns the preview back on.
   	    hasPreview = true;
        }
    }

    /**
     * Paint the preview segments, using the current view
     */
    @Override
    public void paintOverlay (Graphics2D g, ViewPort vp)
    {
		if (!(vp instanceof EuclideanPort) &&
        	!(vp instanceof SphericalPort) &&
        	!(vp instanceof HyperbolicPort))
        		return;
        
		// Example: with starts A and B and an end only for A, endCount is 1. Slot 0 is always
		// drawn, and slot 1 is drawn only while hasPreview is true.
		int endCount = pickedEndPoints.size();
        for (int i=0; i<pickedPoints.size(); i++) {
        	if (i < endCount || hasPreview) {
				segmentViews[i].render();
				segmentViews[i].drawMainBuffer(g);
        	}
		}
    }

    @Override
    public void paintUnderlay (Graphics2D g, ViewPort v)
    {
    }

    /**
     * The number of end points after which onRelease calls finishShape.
     */
    protected int getPointCount(){
		return 4;
    }
}
