/*
 * Lets the user pick two points as adjacent vertices of a regular polygon and then choose its
 * number of sides by moving the mouse. mousePressed drives the state: the first press stores the
 * start vertex, the second stores the end vertex, and a third builds the polygon through
 * constructPolygon. While both vertices are held, mouseMoved derives sides and orientation from
 * the mouse position relative to the edge. paintForeground draws a screen-space outline from those
 * two values. constructPolygon chains Join, Mid, helper circle, Orthogonal and intersection
 * algorithms to find a start point on the mouse's side, then hands everything to PolygonMPForPP.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.algorithms.PolygonMPForPP;
import de.telnetec.controls.FontCache;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ConicSolver;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/** Mode to construct a regular polygon from two adjacent vertices.<br>
 *  The number of sides follows the position of the mouse.
 */
@Application
public final  class DefinePolygonPP extends Mode implements BasisPaintable {

  /** Elements picked under the mouse. */
  private PointConstructor pointSource;
  
	/** For constructing the visual feedback */
  private ViewPort handler=null;
	
  /** First picked vertex. */
  private PGPoint lineStartPoint;
  
  /** Second picked vertex. */
  private PGPoint lineEndPoint;
	
  @Override
  public void reset() {
    super.reset();
		
    // Clears the selection and prompts for the first vertex with message suffix "0".
    port.geometry.clearSelection();	

    // Picks are read from the port's kernel helper, which mousePressed refills on each press.
    pointSource = port.kernelHelper;
    de.telnetec.Application.scheduler.repaint(port);
    port.sendMessage(Localizer.get(getMessageKey()+"0"));
  }
	
  @Override
  public void finish() {
    super.finish();
    // Drops both vertices and the preview painter, so the next activation starts again from the
    // first vertex.
    this.lineStartPoint = this.lineEndPoint = null;
    if(this.handler!=null)
      this.handler.removePainter(this);
  }
	
  public void onPause() {
  }
	
  /** Depending on how many points already have been selected by the
   *  user we either store a point for further processing or construct
   *  the polygon.
   */
  @Override
  public void mousePressed(MouseEvent e, Vec pos, ViewPort v) {
    // mouseMoved runs first, so sides and orientation match the press position before
    // constructPolygon reads them.
    mouseMoved(e, pos, v);
    v.resetAndDrawElement(pointSource, e.getX(), e.getY());
				
    // Third press: both vertices are already held, so this press only fixes the side count and
    // builds the polygon, whatever lies under the mouse.
    if(this.lineStartPoint!=null && this.lineEndPoint!=null){
      constructPolygon();
      port.sendMessage(Localizer.get(getMessageKey()+"0"));
    }
    else {
      if(pointSource.pointCount() == 1) {
								
        // no point selected yet ?
        if(this.lineStartPoint == null) {	
          this.lineStartPoint = pointSource.getPoint(0);
          port.geometry.setSelected(lineStartPoint,true);
          // The view of the first pick is the one that later receives the preview painter.
          this.handler = v;
          port.sendMessage(Localizer.get(getMessageKey()+"1"));
        }
        else if(this.lineEndPoint == null) {
          this.lineEndPoint = pointSource.getPoint(0);
          // If the point has already been selected -> stop
          if(this.lineEndPoint == this.lineStartPoint) {
            // Picking the start vertex a second time cancels both picks and returns to the first
            // prompt.
            port.geometry.setSelected(lineStartPoint,false);
            this.lineStartPoint = this.lineEndPoint = null;
            port.sendMessage(Localizer.get(getMessageKey()+"0"));
          }
          else {	
            port.geometry.setSelected(lineEndPoint,true);
            // Both vertices are set, so the prompt (suffix "2") asks for the side count to be
            // chosen by moving the mouse.
            port.sendMessage(Localizer.get(getMessageKey()+"2"));
          }
        }
      }
    }
    de.telnetec.Application.scheduler.repaint(port);
  }
	
	
  // used for calculations below
  Vec startVec = new Vec(0,0,0);
  /**
   * Scratch vectors shared by mouseMoved and constructPolygon; they are overwritten on each call
   * instead of being allocated per event.
   */
  Vec endVec = new Vec(0,0,0);
  Vec midVec = new Vec(0,0,0);
  Vec diffVec = new Vec(0,0,0);
  Vec crossVec = new Vec(0,0,0);
  Complex rotation = new Complex();
  Complex product = new Complex();
  int index=0;
  int counter = 0;

  /**
   * Side count used for both the preview and the construction, kept within 2..120 by mouseMoved.
   */
  int sides = 2;
  // orientation of the polygon, taken from the sign of the product
  // of the two picked points and the mouse position
  int orientation = 1;
	
  /** This method gives the user feedback on how the polygon to be constructed
   *  will look like. When both vertices are defined, move the mouse to change
   *  the number of sides.
   */
  @Override
  public void mouseMoved(MouseEvent e, Vec pos, ViewPort v) {
    if(this.lineStartPoint!=null && this.lineEndPoint!=null) {
      handler.addPainter(this);
				
      startVec.set(this.lineStartPoint.coords).normalizeThird();
      endVec.set(this.lineEndPoint.coords).normalizeThird();				
      midVec.set(pos).normalizeThird();

      // diffVec is the cross product of the two vertices and crossVec that of the end vertex and
      // the mouse; the metric's angle between them measures how far the mouse turns away from the
      // edge.
      diffVec.setCross(startVec,endVec);
      crossVec.setCross(endVec,midVec);
      product.productOf3Vec(startVec,endVec,midVec);
      port.geometry.getMetric().computeAngle(crossVec,diffVec,rotation);
      // The sign of the real part of the three-vector product tells which side of the edge the
      // mouse is on; it sets the orientation and picks the angle used below.
      orientation = product.real>0?-1:1;
      // sides = round(2π / angle), where the angle is rotation.real on the positive side and π
      // minus it otherwise. Example: rotation.real = π/3 on the positive side gives 2π/(π/3) = 6,
      // a hexagon; rotation.real = 2π/3 on the other side gives π − 2π/3 = π/3, also 6.
      sides=(int)Math.round(2*Math.PI/(product.real>0?rotation.real:Math.PI-rotation.real));
				
      // Clamped to the range 2..120, so very small or very large angles still give a usable count.
      sides=Math.max(sides, 2);
      if(sides > 120) sides = 120;
			
      // Counts 2 to 8 each have their own key, such as ".ngon.5". Larger counts place the number
      // between the ".front" and ".back" texts: 12 gives the front text, a space, "12", then the
      // back text.
      if (sides < 9)
        port.sendMessage(Localizer.get(getMessageKey()+".ngon."+sides));
      else
        port.sendMessage(Localizer.get(getMessageKey()+".front")+" "+sides+Localizer.get(getMessageKey()+".back"));

      de.telnetec.Application.scheduler.repaint(port);
    }
  }
	
  /** Constructs the regular polygon from the two picked vertices.
   */
  private void constructPolygon() {
    // Intermediate elements are built with save false; only the final polygon algorithm runs with
    // save true.
    boolean save = false;
				
    // The line through both vertices; it feeds Orthogonal and later becomes the active element.
    Algorithm alg = new Join();
    alg.setMetric(port.geometry.getMetric());
    PGElement[] input = new PGElement[2];
				
    input[0] = this.lineStartPoint;
    input[1] = this.lineEndPoint;
		
    PGElement result2join = port.applyAlgorithm(alg,input,save);
		
    alg = new Mid();
    alg.setMetric(port.geometry.getMetric());
    input = new PGElement[2];
				
    input[0] = this.lineStartPoint;
    input[1] = this.lineEndPoint;
		
    PGElement midPoint = port.applyAlgorithm(alg,input,save);
		
    if (!(port.geometry.getMetric() instanceof ConicSolver)) {
      port.createFromElement(midPoint,1,save);
    }
 		
    // helper circle for the chosen number of sides
				
    alg = new CircleHelperForPolygons();
    alg.setMetric(port.geometry.getMetric());
    ((CircleHelperForPolygons)alg).setSides(sides);
				
    input = new PGElement[2];
    input[0]=this.lineStartPoint;
    input[1]=midPoint;
		
    // Helper circle built from the start vertex, the midpoint and the chosen side count.
    PGElement circle = port.applyAlgorithm(alg,input,save);
				
    // The line from Orthogonal meets the helper circle in the two candidate start points.
    alg = new Orthogonal();
    alg.setMetric(port.geometry.getMetric());
    input = new PGElement[2];
		
    input[0]=result2join;
    input[1]=midPoint;
		
    PGElement orth = port.applyAlgorithm(alg,input,save);
				
    alg = new IntersectionConicLine();
    alg.setMetric(port.geometry.getMetric());
    input = new PGElement[2];
		
    input[0]=circle;
    input[1]=orth;
				
    // applyAlgorithmAll returns the intersections; the first two are taken as the candidates on
    // either side of the edge.
    PGElement[] pts = port.applyAlgorithmAll(alg,input,save);				
				
    PGElement left = pts[0];
    PGElement right = pts[1];
				
    // Repeats the side test of mouseMoved with the left candidate in place of the mouse.
    startVec.set(this.lineStartPoint.coords).normalizeThird();
    endVec.set(this.lineEndPoint.coords).normalizeThird();				
    midVec.set(((PGPoint)left).coords).normalizeThird();

    diffVec.setCross(startVec,endVec);
    crossVec.setCross(endVec,midVec);
    product.productOf3Vec(startVec,endVec,midVec);
    port.geometry.getMetric().computeAngle(crossVec,diffVec,rotation);
    int localOrientation = product.real>0?-1:1;
				
    PGElement start;
				
    // If the left candidate lies opposite to the mouse side stored in orientation, the right one
    // is used, so the polygon grows toward where the mouse was.
    if(localOrientation==-orientation) {
      start = right;
    }
    else {
      start = left;
    }
    // construct a line.
				
    alg = new Join();
    alg.setMetric(port.geometry.getMetric());
    input = new PGElement[2];
		
    input[0]=start;
    input[1]=this.lineStartPoint;
										
    PGElement join = port.applyAlgorithm(alg,input,save);
										

    // Gets the chosen point, the first vertex, their join and the orthogonal line, and is set to
    // regular with the current side count.
    alg = new PolygonMPForPP();
    alg.setMetric(port.geometry.getMetric());
    ((PolygonMP)alg).setSides(sides);
    ((PolygonMP)alg).setRegular(true);
		
    input = new PGElement[4];
		
    input[0]=start;
    input[1]=this.lineStartPoint;
    input[2]=join;
    input[3]=orth;
				
	   save = true;
				
    port.applyAlgorithmAll(alg,input,save);				
		
    port.geometry.setActiveElement(result2join);	
    		
    de.telnetec.Application.scheduler.repaint(port);
		
    // Clears the picks, removes the preview and commits the whole construction as one logged
    // action.
    this.lineStartPoint = this.lineEndPoint = null;	
    handler.removePainter(this);		
    port.actionLog.commit((Repaint) null);	
  }
	
  // allocated only once
  Point2 startPos = new Point2();
  Point2 endPos = new Point2();
  Point2 stepVec = new Point2();
	
	
  /** Draw the visual feedback for a polygon during construction.
   */
  @Override
  public void paintForeground(Graphics2D g, ViewPort v) {
	

    // The outline is drawn only in Euclidean, spherical and hyperbolic views; other views get no
    // preview.
    if( (!(v instanceof EuclideanPort)) &&
        (!(v instanceof SphericalPort)) &&
        (!(v instanceof HyperbolicPort)) )
      return;

    v.mapVecToPoint(this.lineStartPoint.coords,startPos);
				
    v.mapVecToPoint(this.lineEndPoint.coords,endPos);
		
		
    // stepVec is the first edge in pixels; each later edge is this vector turned by a fixed angle.
    stepVec.set(endPos.getX() - startPos.getX(), endPos.getY() - startPos.getY());
				
    g.setColor(v.darkener.getColor());
    // Exterior angle 2π/sides; with 4 sides each turn is π/2, and four edges close a square.
    double stepSize = (double)2*Math.PI/sides;
		
    for(int index=0; index  < sides;++index) {
		
      g.drawLine((int)startPos.getX(),(int)startPos.getY(),(int)endPos.getX(),(int)endPos.getY());		
		
      // orientation (±1) sets the turning direction, so the outline lies on the side chosen in
      // mouseMoved.
      stepVec.rotate((double)orientation*stepSize);
      startPos.copyFrom(endPos);
      endPos.add(stepVec);
    }		
		
    Font fd = g.getFont();		
    g.setColor(v.darkener.getColor());
    g.setFont(FontCache.labelFont);
    // After sides steps the end point is back at about the second picked vertex, so the count is
    // written 10 pixels right of and below it.
    g.drawString(Integer.valueOf(sides).toString(), (int)endPos.getX()+10,(int)endPos.getY()+10); 
    g.setFont(fd);
  }
	
	
  @Override
  public void paintBackground(Graphics2D graphics, ViewPort port) {
		
  }
}
