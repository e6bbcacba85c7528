/*
 * Creates a translation from two clicked points. The first single-point hit becomes the start and
 * builds an arrow preview that runs from the start handle to an end handle following the cursor. A
 * second, different hit completes the pair, and finishTranslation inserts and selects a
 * TrTranslationPP element. Picking the start again cancels and returns to the first step.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.TrTranslationPP;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.SegmentLabel;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Mode that creates a translation from two picked points
 */
public final class TranslateMode
    extends Mode
    implements BasisPaintable
{
    private PointConstructor builder;

    private ViewPort			currentPort = null;
    private PGPoint				startPoint, endPoint;
    /**
     * These are preview handles, not picked points. The segment is built over these two, so moving
     * endHandle stretches the arrow without touching any real point.
     */
    private PGPoint				startHandle = new PGPoint(dispatcher), endHandle = new PGPoint(dispatcher);
    private Segment				segment		= new Segment ();
    private PGArrowSegment segmentElement;
    /**
     * Filled once in attachTo with the two handles, start first, and passed to every
     * initFromSelection call.
     */
    private ElementCollection tempPoints = new ElementCollection();
    private SegmentLabel		preview;
    private Vec          		cursorPos	= new Vec(0.0, 0.0, 0.0);


    /**
     * Must run before the first release, because the preview segment is initialised from
     * tempPoints.
     */
    @Override
    public void attachTo(Dispatcher gnuplot)
   {
	 super.attachTo(gnuplot);
	 tempPoints.add(startHandle);
	 tempPoints.add(endHandle);
   }

    @Override
    public void reset()
    {
	super.reset();
	dispatcher.geometry.clearHighlights ();
	builder = dispatcher.kernelHelper;
	Application.scheduler.repaint(dispatcher);
	dispatcher.sendMessage(Localizer.get (getName()+"0"));
    }

    @Override
    public void finish()
    {
	super.finish();
	startPoint   = null;
	endPoint     = null;

	if (currentPort != null) {
            currentPort.removePainter(this);
	}
    }

    public void onReset ()
    {
    }
	
    @Override
    public void onRelease(MouseEvent ev, Vec s, ViewPort vp)
    {
		// onRelease relies on reset having assigned builder.
		vp.findPoints(builder, ev.getX(), ev.getY());
		// if a point was hit, use it as starting or ending point
		if (builder.count() == 1) {
		    // On the first hit, the segment is rebuilt over the handles, with a fresh arrow
		    // element each time a start is picked.
		    if (startPoint == null) {
				startPoint = builder.getPoint(0);
				dispatcher.geometry.setHighlighted(startPoint, true);
				segment.setContext(dispatcher.geometry.getContext());
				segment.initFromSelection(tempPoints);
				segmentElement = (PGArrowSegment)segment.createElements(dispatcher)[0];
				segmentElement.setSettings(dispatcher.toolDefaults);
				segmentElement.getLineStyle().setType(22);
				segmentElement.getLineStyle().setFilled(false);
				segmentElement.getLineStyle().setWidth((float)2);
				segmentElement.getHeadStyle().setArrowHead(1, 2, 100, 8);
				// The preview always uses SegmentLabel, and currentPort is fixed to the port of
				// this first hit.
				preview = new SegmentLabel (segmentElement, vp);
				preview.element = segmentElement;
				currentPort = vp;
				dispatcher.sendMessage(Localizer.get (getName()+"1"));
		    } else if (endPoint == null) {
				endPoint = builder.getPoint(0);
				// If the same point is picked twice, the start is dropped and the mode returns to
				// the first step with prompt 0.
				if (endPoint == startPoint) {
		    		dispatcher.geometry.setHighlighted(startPoint, false);
		    		startPoint = endPoint = null;
		    		currentPort.removePainter(this);
					dispatcher.sendMessage(Localizer.get (getName()+"0"));
				} else {
					dispatcher.geometry.setHighlighted(endPoint, true);
					dispatcher.sendMessage(Localizer.get (getName()+"2"));
					finishTranslation();
				}
	    	}
		} 

		// Runs on every release, hit or not, so the arrow jumps to the release position while only
		// the start is set.
		vp.mapVecFromPixel(ev.getX(), ev.getY(), cursorPos);

		if (startPoint != null && endPoint == null) {
		startHandle.position.assign(startPoint.position);
		endHandle.position.assign(cursorPos);
		segment.updateState();
		currentPort.addPainter(this);
	    }

		Application.scheduler.repaint(dispatcher);
    }

	
	
    @Override
    public void onMove(MouseEvent e, Vec s, ViewPort vp)
    {
		vp.mapVecFromPixel(e.getX(), e.getY(), cursorPos);

	// Acts only between the two picks. Before the start or after the end, a mouse move changes
	// nothing but cursorPos.
	if (startPoint != null && endPoint == null) {
	    startHandle.position.assign(startPoint.position);
	    endHandle.position.assign(cursorPos);
	    segment.updateState();
	    currentPort.addPainter(this);
	    Application.scheduler.repaint(dispatcher);
	}
      
    }



    private void finishTranslation()
    {
    	// The selection holds the start first and then the end.
    	ElementCollection selection = new ElementCollection();
    	selection.add(startPoint);
    	selection.add(endPoint);
    	
    	Algorithm algorithm = new TrTranslationPP();
    	
		algorithm.setContext(dispatcher.geometry.getContext());
		((TrTranslationPP)algorithm).initFromSelection(selection);

		// Elements are created before updateState and restart run on the algorithm, and only the
		// first element is inserted.
		PGElement[] elements = algorithm.createElements(dispatcher);
    		
		algorithm.updateState();
		algorithm.restart();
		algorithm.getDegree();

		// The element returned by insertElement is the one that gets selected.
		PGElement transformation = dispatcher.insertElement(elements[0]);
		dispatcher.geometry.select(transformation);
		
		Application.scheduler.repaint(dispatcher);
		
		// Clearing both points returns the mode to the first step for the next translation.
		startPoint = endPoint = null;

		currentPort.removePainter(this);
	
		// A null entry is added to the action log after the insertion.
		dispatcher.actionLog.add((Repaint)null);
    }

   @Override
   public void paintUnderlay (Graphics2D g, ViewPort v)
   {
   }

    @Override
    public void paintOverlay (Graphics2D g, ViewPort vp)
    {
	// Only Euclidean ports draw the preview. preview is null until a start has been picked, which
	// is also when the painter is first added.
	if (vp instanceof EuclideanPort) {
	    preview.render();
	    preview.drawMainBuffer(g);
	}
    }
}
