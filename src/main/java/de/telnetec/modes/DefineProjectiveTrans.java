/*
 * Turns the point pairs collected by FourPointMode into a projective transformation. finishShape
 * interleaves each picked point with its end point. On a metric that is not a ConicSolver, a
 * single pair gets a midpoint appended as an extra input. If TrProjection accepts the list, the
 * first element it creates is inserted. The picks, the point list and the preview painter are then
 * cleared.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.ConicSolver;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Application;

/** Mode for constructing projective transformations from pairs of
 *  picked points.
 */
@Application
public class DefineProjectiveTrans extends FourPointMode {

  /** Constructs a new projective transformation from the list of points that the
   *  user has chosen before.
   */
  @Override
  protected void finishShape() {
    // Builds the list as start, end, start, end: the pairs (a,b) and (c,d) give a, b, c, d.
    this.pointList.clear();
    for (int i = 0; i < pickedPoints.size(); i++){			
      this.pointList.add(pickedPoints.elementAt(i));			
      this.pointList.add(pickedEndPoints.elementAt(i));				
    }
				
    // collection refers to the same object as pointList, so points added to it extend pointList.
    ElementCollection collection = this.pointList;
    // With only one pair, one of the two points obtained from Mid and createFromElement is
    // appended as a third input.
    if((!(port.geometry.getMetric() instanceof ConicSolver))&&(pickedPoints.size()==1)) {
      Mid mid = new Mid();
      PGElement midPoint1 = port.applyAlgorithmAt(mid,this.pointList.toArray(),0,false);
      PGElement midPoint2 = port.createFromElement(midPoint1,1,false);
      Vec mid1 = ((PGPoint)midPoint1).coords;
      Vec mid2 = ((PGPoint)midPoint2).coords;				

      if(port.geometry.getMetric() instanceof Hyperbolic) {
        double nrm1 = mid1.squaredRatio();
        double nrm2 = mid2.squaredRatio();
				
        // In the hyperbolic metric, the candidate with the smaller squaredRatio is kept.
        if(nrm1<nrm2) {
          collection.add(midPoint1);
        }
        else {
          collection.add(midPoint2);
        }
      }
      else {
        // take the midpoint that is closer to the first point
        port.geometry.getMetric().computeDistance(mid1,this.pointList.getPoint(0).coords,z1);
        port.geometry.getMetric().computeDistance(mid2,this.pointList.getPoint(0).coords,z2);
        double nrm1 = z1.normalizeMax();
        double nrm2 = z2.normalizeMax();
        if(nrm1<nrm2) {
          collection.add(midPoint1);
        }
        else {
          collection.add(midPoint2);
        }
      }			
    }
		
				
    TrProjection proj = new TrProjection();
    proj.setMetric(port.geometry.getMetric());
		
    // If TrProjection rejects the list, nothing is reset, and the picks stay available for further
    // points.
    if (proj.accepts(collection)) {
      proj.setInput(collection);
      PGElement[] all= proj.createElements(port);
			
      // When no pairs are recognized, only the point list is cleared and nothing is inserted.
      if (proj.pairCount == 0) {
        this.pointList.clear();
      } 
      else {
        proj.updateState();
        proj.restart();
         proj.getDegree();
         proj.setMetric(port.geometry.getMetric());
         PGElement pinn = port.insertElement(all[0]);
         port.geometry.setActiveElement(pinn);
      }
      port.actionLog.commit((Repaint) null);
      // reset selected points
      pickedPoints.removeAllElements();
      // Picks are cleared on every accepted list, whether or not an element was inserted.
      pickedEndPoints.removeAllElements();
      this.pointList.clear();
			
      lastPort.removePainter(this);
			
      de.telnetec.Application.scheduler.repaint(port);
    }
  }
}
