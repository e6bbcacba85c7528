/*
 * Records freehand strokes as the motion path of a free point that is inserted where a drawing
 * starts. mousePressed creates that point and a StrokeAnimation on the first press, or after a
 * pause longer than three seconds, and then opens a new stroke. mouseDragged and mouseReleased
 * append points to the stroke as offsets from the starting pixel divided by the view scale. A
 * click moves the shared palette index on and drops the animation, so the next press starts a new
 * point in the next color. The corner painter is taken off the last port on each press and put
 * back in finish.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.BasisPaintable;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.BoolModel;
import de.telnetec.toolkit.ColorTheme;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
Freehand drawing mode: a stroke is recorded as the animation path of a new
free point. Clicking switches to the next color of the palette.
**/

@Application
public class ScribbleBB extends Mode {

  /**
   * When set, mousePressed returns after its timing check and mouseDragged returns at once, so no
   * point or stroke is recorded.
   */
  public BoolModel scribbleAll= 
      new BoolModel("scribbleAll", false);

  public Point startPoint= new Point();
  public Point currentPoint= new Point();
  private BasisPaintable portListener= new CornerDotPainter(this);

  /**
   * Static, so every instance shares it; mouseClicked wraps it, which keeps it between 0 and the
   * palette length minus one.
   */
  private static int paletteIndex=0;
  private ViewPort port;
	 
  /**
   * palette is assigned only in mousePressed, so this needs at least one press to have happened
   * first.
   */
  static Color currentColor() {
      return palette.colors[paletteIndex];
  }
  private static ColorTheme palette;

  @Override
  public boolean isSingleClick() { 
	return true; } 

  @Override
  public void reset() {
    super.reset();
    moveAnimation= null;
  }

  Vec origin= new Vec(0,0,0);
  de.telnetec.animations.StrokeAnimation moveAnimation;
  double scale;
  int token= 0;
  
  @Override
  public void mousePressed(MouseEvent me, Vec move, 
              ViewPort port) {        
    // The port must be a EuclideanPort; its scale turns pixel offsets into world lengths.
    scale= ((EuclideanPort) port).transform.scale;
    
    // a pause of more than three seconds starts a new drawing
    eventTime= System.currentTimeMillis();
    if (eventTime - lastEventTime > 3000) {
      dispatcher.geometry.clearSelection();
      moveAnimation= null;
    }
    lastEventTime= eventTime;
    
    if (scribbleAll.value) return;

    Object hit= null;
    
    if (moveAnimation == null) {
      startPoint.x= me.getX();
      startPoint.y= me.getY();
      port.mapPointToVec(startPoint,origin);
      FreePoint pt= new FreePoint();
      pt.construct(dispatcher);
      pt.setCoords(pt.getOutputs()[0],origin);
      pt.prepare();
      pt.evaluate();
      pt.updateState();
      pt.restart();
      pt.getDegree();

      PGElement[] ne= pt.getOutputs();
      moveAnimation= new de.telnetec.animations.StrokeAnimation();
      token= -1;
      ne[0].setAnimation(moveAnimation,dispatcher);
      PGElement inserted= dispatcher.insertElement(ne[0]);
      ne[0].style.outlined= true;
      ne[0].style.setColor(paletteIndex);
      dispatcher.geometry.select(inserted, true);
    }
    
    moveAnimation.newStroke();
    // Example: a press 50 pixels right of startPoint at scale 25 records x 2.0.
    moveAnimation.addPoint(new Point2((me.getX()-startPoint.x)/scale,
                                 (me.getY()-startPoint.y)/scale));
    de.telnetec.Application.scheduler.repaint(dispatcher);
    
    this.port= port;
    palette= dispatcher.colorPalette;
    // The corner painter stays off the port while drawing; finish adds it back.
    this.port.removePainter(portListener);
  }

  @Override
  public void finish() {
    if (port != null) port.addPainter(portListener);
  }
          
  @Override
  public void mouseDragged(MouseEvent me,Vec move,
              ViewPort port) {
    if (scribbleAll.value) return;

    currentPoint.x= me.getX();
    currentPoint.y= me.getY();
    
    // Relies on moveAnimation having been created by mousePressed.
    moveAnimation.addPoint(new Point2((currentPoint.x-startPoint.x)/scale,
                                 (currentPoint.y-startPoint.y)/scale));
    dispatcher.portList.repaintAll();
    de.telnetec.Application.scheduler.repaint(dispatcher);
  }

  @Override
  public void mouseReleased(MouseEvent me,Vec move,
              ViewPort port) {
    // The release position becomes the last point of the stroke, and the stroke is then logged as
    // one action.
    mouseDragged(me,move,port);            
    dispatcher.actionLog.logAction((Repaint) null);
  }

  long eventTime, lastEventTime;
  
  @Override
  public void mouseClicked(MouseEvent me, Vec move, ViewPort port) {
    paletteIndex++;
    // Example: with 8 colors, index 7 becomes 8 and wraps to 0.
    paletteIndex= paletteIndex%dispatcher.colorPalette.colors.length;
    moveAnimation= null;
    dispatcher.geometry.clearSelection();
  }
    
}
