/*
 * Zooms a Euclidean port by a fixed factor on each click, animated by ZoomAnimation, and draws a
 * rubber-band rectangle while dragging. The animating flag, set by ZoomAnimation and cleared when
 * it ends, blocks new presses, clicks and drags. The dragging flag, set on press, blocks clicks
 * and enables onDrag.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.geometry.RestoreCommand;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EuclideanPortState;
import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

public abstract class ZoomRectMode extends Mode implements BasisPaintable {

	static protected Toolkit toolkit = Toolkit.getDefaultToolkit();
	
	protected Point2 startPoint = new Point2(0,0), endPoint = new Point2(0,0);
	/**
	 * updateZoomRect keeps this rectangle at the port's aspect ratio. paintOverlay outlines it and
	 * paintUnderlay fills it faintly.
	 */
	protected Rectangle2D zoomRect = new Rectangle();
		
	double frameWidth, frameHeight;
	boolean animating = false, dragging = false;
	
	double zoomFactor=1.0;
	
	public ZoomRectMode() {
	}

	@Override
	public boolean isSingleClick() {
		return true;
	}
	
	@Override
	public void reset(){
		super.reset();
		dispatcher.portList.require(1, EuclideanPort.class);	
	}
       
    @Override
    public void onPress(MouseEvent e, Vec s, ViewPort vp) {
    	if(!(vp instanceof EuclideanPort) || animating || dragging) return;
		dragging = true;
		vp.mapVecToPoint(s, startPoint);
		zoomRect = new Rectangle2D.Double(startPoint.getX(),startPoint.getY(),0.0,0.0);
      	vp.addPainter(this);
    }
       
    @Override
    public void onClick(MouseEvent e, Vec s, ViewPort vp) {
    	if(!(vp instanceof EuclideanPort) || animating ||dragging) return;
    	double zoom = this.zoomFactor;
    	
    	// Meta or shift inverts the factor, so 2 becomes 0.5 and the click zooms out.
    	if (e.isMetaDown() || e.isShiftDown())
    		zoom = 1.0/zoom;
    	
    	// Example: zoom 2 and a click at x 400 give 400*(1-0.5)=200, while zoom 0.5 gives
    	// 400*(1-2)=-400. This offset is passed to zoomAt together with the factor.
    	startPoint.x = e.getX()*(1.0-1.0/zoom);
    	startPoint.y = e.getY()*(1.0-1.0/zoom);
    	
    	EuclideanPortState state = new EuclideanPortState((EuclideanPort)vp);
		// Both constructor arguments are the same state object, captured before the animation
		// starts. The name is ZoomIn for factors above 1.
		RestoreCommand undo = new RestoreCommand(state, state, vp,vp, zoom>1?"ZoomIn":"ZoomOut");
		
    	// Runs 10 steps at ZoomAnimation's 15 ms delay.
    	ZoomAnimation zoomAnimation = new ZoomAnimation(10, startPoint, zoom, 
    													(EuclideanPort)vp, this, 
    													undo, dispatcher);
    	
		Application.scheduler.schedule(zoomAnimation);
    }
    
    protected void updateZoomRect(Vec s, ViewPort vp){
    	vp.mapVecToPoint(s, endPoint);
    	
    	// Each side is at least 10 pixels, and then the shorter side is widened to the port's
    	// aspect ratio. Example: a drag from (0,0) to (100,20) in an 800x600 port has ratio 5,
    	// which exceeds 1.333, so the height becomes 75 and the frame starts at (0,-27.5), centred
    	// on the drag midpoint.
    	frameWidth  = Math.max(java.lang.Math.abs(endPoint.x - startPoint.x),10.0);
    	frameHeight = Math.max(java.lang.Math.abs(endPoint.y - startPoint.y),10.0);
    	
		double rectRatio = frameWidth/frameHeight;
    	Dimension size = vp.getSize();
		double viewRatio = ((double)size.width) / size.height;
		if(rectRatio > viewRatio)
			frameHeight = frameWidth / viewRatio;
		else
			frameWidth = frameHeight * viewRatio;
    	
     	zoomRect.setFrame((startPoint.x+endPoint.x-frameWidth)/2,
    						(startPoint.y+endPoint.y-frameHeight)/2, 
    						frameWidth,frameHeight);
    }
    
    @Override
    public void onDrag(MouseEvent e, Vec s, ViewPort vp) {
    	if(!(vp instanceof EuclideanPort) || animating || !dragging) return;
    	updateZoomRect(s,vp);
    }
	
	@Override
	public void paintOverlay(Graphics2D g, ViewPort vp){
		g.setColor(vp.darkener.getColor());
    	g.draw(zoomRect);
	}
	
	@Override
	public void paintUnderlay(Graphics2D g, ViewPort vp){
		g.setColor(vp.darkener.getColorWithAlpha(0.1));
    	g.fill(zoomRect);
	}
}
