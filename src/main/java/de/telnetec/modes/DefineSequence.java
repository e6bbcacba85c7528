package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** General mode for defining sequences from a chain of picked points.
 *  A polyline previews the chain while the points are entered.
 */
@Application
public class DefineSequence extends Mode implements BasisPaintable {
	
  /** The algorithm the user is running right now.
   *  Will be instantiated from a given class.
   */
  protected DefinableSequence sequence;
	
  /** Class of the sequence, used to create a fresh instance
   *  after completion.
   */
  protected Class sequenceClass;
	
  /** Elements picked under the mouse. */
  protected PointConstructor pointSource;
	
  /** For constructing the visual feedback
   */
  protected ViewPort handler=null;
	
  /** a polygon for previewing the current state of the entry of points */
  protected Polygon preview;

  /** ElementCollection storing all the vertices in this polygonal chain 
   *  for the current selection of corners
   */
  protected ElementCollection chain;
	
  /** Parameters accepted by this mode. */
  private static final String[] legalParameterNames = new String[] {
		"algorithms.Poly"};
	
  /** Returns the parameters accepted by this mode. */
  @Load
  public static String[] legalParameters() {
    return legalParameterNames;
  }
	
  /** Resets the preview and clears the selection.
   */
  @Override
  public void reset() {
    super.reset();
    if(this.handler!=null)
      this.handler.removePainter(this);
    this.preview = null;
    pointSource = port.kernelHelper;
    port.geometry.clearSelection();	
    de.telnetec.Application.scheduler.repaint(port);
  }
	
  @Override
  public void finish() {
    if(this.handler!=null)
      this.handler.removePainter(this);
    this.preview = null;
  }

  // Nothing to do here...
  public void onRefresh() { }
	

  /** Accepts any definable sequence as parameter.
   */
  @Override
  public Class getParameterType() {
    return DefinableSequence.class;
  }
	
  /** The sequence this mode is working for.
   */
  @Override
  public void setParameter(Object sequence) {
    // The class is kept so that finishSequence can create a fresh instance; it needs a public
    // no-argument constructor.
    this.sequence = (DefinableSequence) sequence;	
    this.sequenceClass = sequence.getClass();
  }
	
  /** Passes the current metric on to the sequence.
   */
  @Override
  public void activate(Dispatcher d) {
    super.activate(d);
    // This has no effect before setParameter has supplied a sequence.
    if(this.sequence!=null)
      this.sequence.setMetric(port.geometry.getMetric());
  }
	
  /** For constructing the visual feedback */
  private Point mousePoint = new Point();
	
  /** For constructing the visual feedback */
  private PGPoint lastPoint;
	

  /** Adds picked points to the chain and updates the preview.
   */
  @Override
  public void mousePressed(MouseEvent e, Vec pos, ViewPort v) {
    v.translateElement(pointSource, e.getX(),e.getY());

    // The first vertex is added twice. The last preview point always follows the mouse, while the
    // points before it are the fixed vertices.
    if (pointSource.pointCount() == 1 && this.preview == null) {
      this.chain = new ElementCollection();
      this.preview = new Polygon();
      this.handler = v;
      handler.addPainter(this);
      this.lastPoint = pointSource.getPoint(0);
      handler.mapVecToPixel(this.lastPoint.coords,mousePoint);
      this.chain.add(this.lastPoint); 
      this.preview.addPoint(mousePoint.x, mousePoint.y);
      this.preview.addPoint(mousePoint.x, mousePoint.y);
    }	
	
    else if(v == this.handler && pointSource.pointCount() == 1 && this.preview != null) {
      // Later clicks count only in the view where the chain was started.
      this.lastPoint = pointSource.getPoint(0);
      // picking the last point again removes it, picking the first
      // point ends the polygon, any other point is added.
      if (this.lastPoint == this.chain.last()) {
        // Dropping one preview point turns the removed vertex's point into the one that follows
        // the mouse. With a single vertex this removal wins over finishing, because that vertex is
        // both the first and the last.
        this.chain.remove(this.lastPoint);
        this.preview.npoints--;
        // and deselect the point
        port.geometry.setSelected(this.lastPoint,false);
        // An empty chain ends the preview, so the next click starts a new chain.
        if(this.chain.isEmpty()) this.preview = null;
      }
      else if(this.lastPoint == this.chain.vertexAt(0)){
        finishSequence();
      }
      else {
        this.chain.add(this.lastPoint); 
        handler.mapVecToPixel(lastPoint.coords,this.mousePoint);
        // The point following the mouse is replaced by the new vertex, and a new mouse point is
        // appended after it.
        this.preview.npoints--;
        this.preview.addPoint(mousePoint.x,mousePoint.y);
        this.preview.addPoint(mousePoint.x ,mousePoint.y); 
        de.telnetec.Application.scheduler.repaint(port);
      }
    }	
    de.telnetec.Application.scheduler.repaint(port);
  }
	

 
  /** Moves the last vertex of the preview to the mouse position.
   */
  @Override
  public void mouseMoved(MouseEvent e, Vec pos, ViewPort v) {
    if(v == this.handler && this.preview != null) {	  
      // Only the last point, the one that follows the mouse, is moved.
      this.preview.npoints--;
      this.preview.addPoint(e.getX(),e.getY());
      de.telnetec.Application.scheduler.repaint(port);
    }
  }
	
  
  /** When the final point of the polygon is defined we create the new 
   *  Polygon in the Construction.
   */
  protected void finishSequence() {
    // The preview is stopped before the sequence is built, so it is never painted over the result.
    this.preview = null;
    handler.removePainter(this);
    this.sequence.setVertices(this.chain);
    this.sequence.createElements(port);
            
    // create sequence
    this.sequence.updateState();
    this.sequence.restart();
    this.sequence.getDegree();
            
    PGElement[] all = this.sequence.getResults();
    Vector v = new Vector();
    for(int i=0; i<all.length; i++){
      port.insertElement(all[i]);
      v.add(all[i]);
    }
    port.geometry.selectAll(v);
		
    // start all over again
    try {
      // A new instance makes the next chain start empty.
      sequence = (DefinableSequence) sequenceClass.newInstance();				
    } catch (Exception ex) { 
      ex.printStackTrace();
    }
    sequence.setMetric(port.geometry.getMetric());					

    port.actionLog.commit((Repaint) null);
    de.telnetec.Application.scheduler.repaint(port);
  }

	
  /** Draw the visual feedback for a polygon during construction.
   *  Draws the edges so far.
   */
  @Override
  public void paintForeground(Graphics2D g, ViewPort v) {
    if(this.preview != null) {
      g.setColor(v.darkener.getColor());			
      // The preview is drawn as an open polyline; the background fills the same points with 0.3
      // translucency.
      g.drawPolyline (this.preview.xpoints,this.preview.ypoints,this.preview.npoints);
    }
  }
	
  /** Draw the visual feedback for a polygon during construction.
   *  Fills the partial polygon.
   */
  @Override
  public void paintBackground(Graphics2D g, ViewPort v) {
    if(this.preview != null) {
      g.setColor(v.darkener.getTranslucentColor(0.3));			
      g.fillPolygon (this.preview.xpoints,this.preview.ypoints,this.preview.npoints);
    }
  }
		

  @Override
  public String getDescription() {
    return this.getClass().getName() + "(" + sequenceClass.getName() + ")";
  }
}
