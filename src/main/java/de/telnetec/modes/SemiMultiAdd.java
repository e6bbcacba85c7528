package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
Mode for algorithms that are built from a first element and a second
point which determines the result.
**/
@Application
public class SemiMultiAdd extends MultiAdd {
  
  private static final Logger logger=
    Logger.getLogger("de.telnetec.modes.SemiMultiAdd");

  private SemiMultiAddable semiAddable;
  private Class addableClass;
  
  private static final String[] legalNames= {
    "algorithms.Through",
    "algorithms.CircleByRadius"
    };
  @Load public static String[] legalParameters() { return legalNames; }

  @Override
  public Class getAddableType() { return SemiMultiAddable.class; }
  
  @Override
  public void setAlgorithm(Object algo) {
    semiAddable= (SemiMultiAddable) algo;
    // The class is kept so that resetAlgorithm can make a fresh instance after each insertion.
    addableClass= semiAddable.getClass();
    algorithmClass= ((SemiMultiAddable) algo).getAlgorithmClass();
  }
      
  // creates a new algorithm and initializes mode variables
  @Override
  protected void resetAlgorithm() {
    try {
      // If instantiation fails, the error is logged and the previous instance stays in use.
      semiAddable= (SemiMultiAddable) addableClass.newInstance();
    } catch( java.lang.InstantiationException e) {
      logger.error("not instantiatable",e);
    } catch( java.lang.IllegalAccessException e) {
      logger.error("not accessible",e);
    }
    semiAddable.setSelection(dispatcher.geometry.getSelected());
    // The new instance gets the current selection first. After an insertion that selection holds
    // the new outputs.
    super.resetAlgorithm();
  }  

  @Override
  public void mousePressed(MouseEvent me, Vec p,
              ViewPort port) {
    super.mousePressed(me, p, port);
// do just that to fill in the current selection (the incidences with firstPoint)
    semiAddable.setSelection(dispatcher.geometry.getSelected());
    // The second point stays invisible. Only the result built from it is shown.
    secondPoint.style.setOpacity(0.0);
    secondCompound.setElements(semiAddable.getIncidences());
  }

  /** update the moving object to the current position and 
      check if something can be added **/
  @Override
  public void mouseReleased(MouseEvent me,Vec move,
              ViewPort port) {

    // If the second point snapped onto an incidence, the parent mode does the insertion.
    if (secondCompound.hasSelection())
      // something has been selected
      super.mouseReleased(me, move, port);
    else {
      if (ready) {
        mouseDragged(me, move, port);
        dispatcher.resetElements();
        
        // we have to make sure that the point movin ghas not snapped onto the first point
        if (((PGFlat)firstPoint).coords.hasSameComponents(((PGFlat)secondPoint).coords)
        || (firstPoint == secondPoint))  { // same point
          secondPoint= null; // dont execute insertion
          firstPoint= null;
          resetAlgorithm();
          return;
        }
        
        // A newly created first point must be in the construction before it can serve as a parent.
        if (firstMovable && (firstPoint != null)) {
          firstPoint.style= StyleAttributes.DEFAULT_STYLE;
          firstPoint= dispatcher.insertElement(firstPoint);  
        }

        ElementCollection ec= new ElementCollection();
        ec.add(firstPoint);
        // set the important elements on list ...
        semiAddable.setSelection(dispatcher.geometry.getSelected());
        // The parents must be set before construct. The coordinates of the second point can only
        // be set once construct has created the outputs.
        semiAddable.setParents(ec);
        semiAddable.construct(dispatcher);
        PGElement[] ne= semiAddable.getOutputs();
          // ... and set the second point which is determining the algorithms result
        ((Algorithm2)semiAddable).setCoords(ne[0], ((PGFlat)secondPoint).coords);
        
        // now executes the algo
        ((Algorithm2)semiAddable).prepare();
        ((Algorithm2)semiAddable).evaluate();
        semiAddable.updateState();
        semiAddable.restart();
        semiAddable.getDegree();
        for (int i= 0; i < ne.length; i++) {
          ne[i].style= StyleAttributes.DEFAULT_STYLE;
          dispatcher.insertElement(ne[i]);          
        }

        // The outputs are selected before resetAlgorithm, so the next instance receives them as
        // its selection.
        dispatcher.geometry.selectElements(ne);
        resetAlgorithm();
        
// set the actionlog, so this action can be undone / redone
        dispatcher.actionLog.logAction((Repaint) null);                  
        
        de.telnetec.Application.scheduler.repaint(dispatcher);
      }
    }
  } 
  
  @Override
  public String getClassName() {
    // The "semi" prefix keeps this mode's name apart from the MultiAdd name.
    return "semi"+super.getClassName();
  }

  @Override
  public String getSignature() {
  return getClass().getName() + "(" + semiAddable.getClass().getName() + ")";
  }
  
}
