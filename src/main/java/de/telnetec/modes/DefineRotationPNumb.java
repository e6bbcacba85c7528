/*
 * Builds a TrRotationPNumb from whatever the selection holds after each reset, refresh, press and
 * drag. updateRotation creates a fresh rotation on every call. When the rotation accepts the
 * selection, its results are inserted, selected and committed. Another fresh rotation then
 * classifies the resulting selection to choose the status message.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrRotationPNumb;
import de.telnetec.controls.Localizer;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.Vector;

@Application
public class DefineRotationPNumb extends Mode {
	
  /** The rotation being defined. */
  protected TrRotationPNumb rotation;
	
  public Class rotationClass;
	
  protected PointConstructor pointSource;
	
  @Override
  public void reset() {
    super.reset();
    
    pointSource = port.kernelHelper;		
    updateRotation();
  }
	
  public void refresh() {
    updateRotation();
  }
	
  @Override
  public void mousePressed(MouseEvent e, Vec pos, ViewPort v) {
    // Moves the kernel helper to the mouse and adds what it picked to the selection before the
    // rotation is checked again.
    v.dragElement(pointSource,e.getX(),e.getY());
    port.geometry.select(pointSource);
    // update parameters
    updateRotation();
  }

  @Override
  public void mouseDragged(MouseEvent e, Vec pos, ViewPort v) {
    v.dragElement(pointSource,e.getX(),e.getY());
    // Holding Shift passes false as the flag to updateSelection.
    boolean save = !e.isShiftDown();		
    port.geometry.updateSelection(pointSource,save);
    updateRotation();
  }

  /** Builds the rotation from the current selection if it is complete,
   *  inserts its elements into the construction and shows the matching message.
   */
  protected void updateRotation() {
    ElementCollection collection  = port.geometry.selection.getElements();
    // A new rotation on each call, so no input from an earlier check carries over.
    rotation = new TrRotationPNumb();
    if(rotation.accepts(collection)) {
      rotation.setInput(collection);
      rotation.createElements(port);
      rotation.setMetric(port.geometry.getMetric());
      rotation.updateState();
      rotation.restart();
      rotation.getDegree();
      // Each result is inserted, and the element returned by insertElement is collected, so the
      // new elements become the selection.
      PGElement[] all= rotation.getResults();
      Vector v = new Vector();
      for (int i = 0; i < all.length; i++){
        PGElement endPoint = port.insertElement(all[i]);
        v.add(endPoint);
      }
      port.geometry.selectAll(v);
      try{
        rotation = new TrRotationPNumb();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      if(rotation != null) {
        rotation.setMetric(port.geometry.getMetric());
      }
      // The selection is read again, so the message classifies the inserted elements rather than
      // the consumed input.
      collection  = port.geometry.selection.getElements();
      port.actionLog.commit((Repaint) null);
      de.telnetec.Application.scheduler.repaint(port);
    }
    else {
      de.telnetec.Application.scheduler.repaint(port);
    }
    port.sendMessage(localizedText(rotation.classify(collection)));
  }
	
  /** Returns the localized message for the given classification. **/
  public String localizedText(int classification) {
    // The key is the mode's message key with the number appended; classification 2 gives the key
    // followed by "2".
    return Localizer.get(getMessageKey()+classification);
  }
}
