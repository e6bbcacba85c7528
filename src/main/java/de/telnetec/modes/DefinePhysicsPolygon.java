package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.Repaint;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.util.Vector;

/** Mode to define a polygon that is registered as a physics region
 *  with the animator.
 */
@Application
public final  class DefinePhysicsPolygon extends DefineSequence  {
	
	/** Parameters accepted by this mode. */
	private static final String[] legalParameterNames = new String[] {
			"algorithms.Poly"};
	
	/** Returns the parameters accepted by this mode. */
	@Load
	public static String[] legalParameters() {
		return legalParameterNames;
	}
	
  /** When the final point of the polygon is defined we create the new 
   *  polygon in the construction and add it to the animator as a physics region.
   */
	@Override
	protected void finishSequence() {
	  preview = null;
	  handler.removePainter(this);
    sequence.setVertices(chain);
    sequence.createElements(port);
            
    // create sequence
    sequence.updateState();
    sequence.restart();
    sequence.getDegree();
            
    // Every result is inserted into the construction and also collected, so that the whole new
    // polygon ends up as the selection.
    PGElement[] all = sequence.getResults();
    Vector v = new Vector();
    for (PGElement elm : all) {
      port.insertElement(elm);
      v.add(elm);
    }
		
    // The first result is styled here and later cast to PGPolygon as the region's shape, so it
    // must be the polygon itself.
    all[0].getAppearance().setColorIndex(13);	
    all[0].getAppearance().setArrowHead(4);
    all[0].getAppearance().setThickness(1);
			
    PhysicsRegion region = new PhysicsRegion();
    region.setPort(port);				
    all[0].attach(region);
		
    port.geometry.selectAll(v);
    region.setShape((PGPolygon)all[0]);
    // The region gets the animator's masses reference rather than a set of its own.
    region.masses = port.animator.masses;
    port.animator.add(region, 2);
		
    // start all over again
    try {
      // A fresh instance lets the next polygon start without the finished vertices; this needs
      // sequenceClass to have a public no-argument constructor.
      sequence = (DefinableSequence) sequenceClass.newInstance();				
    } catch (Exception e) { 
      e.printStackTrace();
    }
    sequence.setMetric(port.geometry.getMetric());
		
    port.actionLog.commit((Repaint) null);
    de.telnetec.Application.scheduler.repaint(port);
  }
}
