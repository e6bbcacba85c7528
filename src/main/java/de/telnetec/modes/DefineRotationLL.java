package de.telnetec.modes;

import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleArc;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/** Mode to specify a rotation by two picked lines.<br>
 *  The angle between the lines gives the angle of rotation, their
 *  intersection is the center of the rotation.
 */
@Application
public final  class DefineRotationLL extends Mode {

  /** First line, identifying the first edge of the angle through which the plane
   *  is to be rotated.
   */
  private PGLine firstLine;
	
  /** Second line, identifying the second edge of the angle through which the plane
   *  is to be rotated.
   */
  private PGLine secondLine;
	
  /** An {@link AngleArc} highlighting the angle of the planar rotation. */
  protected AngleArc selection = new AngleArc();
	
  /** The orientation of the selected angle */
  private int orientation;
	
  /** Mouse position when the first line was picked. */
  private Vec startVec = new Vec(0,0,0);
	
  /** Mouse position for the second line. */
  private Vec endVec = new Vec(0,0,0);
  PointConstructor pointSource;
  TrRotationLL rotation;
	
  @Override
  public void reset() {
    super.reset();
    // The kernel helper is refilled with the elements under the mouse on each event.
    pointSource = port.kernelHelper;
		
    port.geometry.clearSelection();
    firstLine = null;
    secondLine = null;
    rotation = new TrRotationLL();
    rotation.setMetric(port.geometry.getMetric());
    // The status message key ends in the classification of the current selection.
    port.sendMessage(Localizer.get(getMessageKey()+rotation.classify(port.geometry.selection.getElements())));
    de.telnetec.Application.scheduler.repaint(port);
    selection.setVisible(true);
  }

  @Override
  public void mousePressed(MouseEvent e, Vec pos, ViewPort v) {
    // At most one point is kept picked; any extra points are deselected and removed below.
    v.translateElement(pointSource,e.getX(),e.getY());
    port.geometry.select(pointSource);
    // keep at most one picked point
    while(pointSource.pointCount()>1) {
      PGPoint p = pointSource.getPoint(0);
      port.geometry.setSelected(p,false);
      pointSource.removePoint(p);
    }
    // no lines selected yet ?
    if(pointSource.lineCount() == 1) {
      if(firstLine == null) {
        firstLine = pointSource.getLine(0);
        // The click position on the first line is stored; together with endVec it decides which of
        // the angles between the two lines is meant.
        v.pixelToVec(e.getX(),e.getY(),startVec);
      }
      else {
        secondLine = pointSource.getLine(0);
        v.pixelToVec(e.getX(),e.getY(),endVec);
        // Picking the same line twice cancels both lines and hides the arc.
        if(firstLine==secondLine) {
          firstLine=null;
          secondLine=null;
          v.removePainter(selection);
        }
      }
    }
    ElementCollection collection  = port.geometry.selection.getElements();
    // A rotation is built only when the click hit one line and the selection is accepted.
    if((pointSource.lineCount() == 1)&&(rotation.accepts(collection))) {
      port.geometry.clearSelection();
      // The two selected lines must be at indices 0 and 1; their meet point is appended as the
      // center of the rotation.
      // A point picked on the way is no part of the rotation: the centre is the lines' meet.
      collection.removeIf(el -> el instanceof PGPoint);
      collection.add(port.applyAlgorithm(new Meet(),new PGElement[]{collection.getLine(0),collection.getLine(1)},false));
      // The orientation comes from the arc side computed in the last mouseMoved.
      rotation.orientation = orientation;
      rotation.setInput(collection);
      PGElement[] all= rotation.createElements(port);					
      rotation.updateState();
      rotation.restart();
      rotation.getDegree();
      port.insertElement(all[0]);
			
      // A fresh algorithm instance is used for the next rotation.
      rotation = new TrRotationLL();
      rotation.setMetric(port.geometry.getMetric());
      firstLine=null;
      secondLine=null;
      v.removePainter(selection);
			
      port.actionLog.commit((Repaint) null);
      de.telnetec.Application.scheduler.repaint(port);
    }
    else {
      de.telnetec.Application.scheduler.repaint(port);
    }
    port.sendMessage(Localizer.get(getMessageKey()+rotation.classify(collection)));
  }
	
  @Override
  public void mouseDragged(MouseEvent e, Vec pos, ViewPort v) {
  }
	
	
  /**
   *  Updates the visual feedback for the angle between the first line and
   *  the line under the mouse.
   */
  @Override
  public void mouseMoved(MouseEvent e, Vec pos, ViewPort v) {
    v.translateElement(pointSource,e.getX(),e.getY());
		
    if(firstLine!=null) {
      // The first line is dropped from the picks, so any other line under the mouse becomes the
      // second line.
      pointSource.removeLine(firstLine);
      // When the mouse leaves the second line, that line and the arc are dropped.
      if((pointSource.lineCount() != 1)&&(secondLine!=null)) {
        secondLine = null;
        v.removePainter(selection);				
      }
      if(pointSource.lineCount()==1) {
        secondLine = pointSource.getLine(0);
				
      }

      if((firstLine!=null)&&(secondLine!=null)&&(firstLine!=secondLine)) {
        v.pixelToVec(e.getX(),e.getY(),endVec);
        // The arc side follows the mouse position relative to the position where the first line
        // was picked.
        orientation = 	
          selection.computeArcSide(v,
                                   firstLine,
                                   secondLine,
                                   startVec,
                                   endVec);
        v.addPainter(selection);
      }
    }
    de.telnetec.Application.scheduler.repaint(port);
  }
}
