/*
 * Turns freehand strokes into named shapes, or drags a movable element that is hit on press.
 * Strokes go into a StrokeAnimation attached to a free point that is inserted where the drawing
 * starts, and a press within one second of the previous event adds a further stroke to the same
 * animation. On release, a stroke whose pixel bounding box stays within the tolerance counts as a
 * click and goes to selectAt. Any other stroke restarts a worker thread that waits one second
 * after the last release, then classifies each stroke on a 3x3 grid, counts the symbols and looks
 * the counts up in shapeTable. The resulting name is inserted as text below the drawing. The mouse
 * handlers and the worker share lastEventTime, workerAlive, animation and the bounding box.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Text;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ElementView;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.BoolModel;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
Freehand mode that classifies the drawn strokes into simple shapes. After a
short pause a worker thread names the recognized shape and shows the name as
a text below the drawing. Movable elements under the mouse are dragged instead.
**/

@Application
public class ScribbleDiagram extends Mode implements Runnable {

  private static final Logger logger=
    Logger.getLogger("de.telnetec.modes.ScribbleDiagram");

  /**
   * Read once when the class loads. When true, each drag step and each release of a dragged
   * element also send the move through the comm server.
   */
  private static boolean commEnabled= Preferences.getBoolean("cinderella.comm");

  public final static double defaultSize= (Preferences.pda ? 20 : 70);
  public BoolModel scribbleAll= 
      new BoolModel("scribbleAll", false);

  public Point startPoint= new Point();
  public Point lastPoint= new Point();
  public Point anchorPoint= new Point();
  public Point dragPoint= new Point();
  boolean moved= false;
  double offset= 0;
  double strokeLength, strokeDistance;
  /**
   * Pixel bounding box of the current drawing. It is reset only when a new animation starts, so it
   * spans all strokes of one drawing, and showRecognized places the text from it.
   */
  int minX, maxX, minY, maxY;
  PGElement firstElement, lastElement;
  PGElement elementA, elementB, elementC, elementD, 
	        elementE, elementF, elementG= null;
  boolean pendingFlag= false;
  Main api;
  int moveThreshold= 1000;
  PGElement pickedElement;
  boolean draggingElement= false;
  boolean strokeDone= false;
  int counter= 0;
  /**
   * Press position and previous drag position used by the jitter filter in mouseDragged; moveCount
   * counts drag events whose position changed.
   */
  int startX, startY, prevX, prevY, moveCount;
  
  ElementCollection lastCollection;
  ViewPort port;
  
  @Override
  public boolean isSingleClick() { 
	return true; } 

  Vec tmpVec= new Vec(0,0,0);
  de.telnetec.animations.StrokeAnimation animation;
  Point pointA= new Point(), pointB= new Point(), pointC= new Point();
  Repaint moveAction;
  double scale;

  @Override
  public void reset() {
    super.reset();
    // Stops the worker before the animation is dropped.
    waitForWorker();
    animation= null;
  }

  /**
   * Clears the collection found by selectAt, if any, and logs a null action so the stroke is
   * recorded in the action log.
   */
  public void endStroke() {
    if (activeCollection != null) activeCollection.clear();
    dispatcher.actionLog.logAction((Repaint) null);
  }  
  
  int ticks=0;
  long eventTime, lastEventTime;

  /**
   * Handles a release that barely moved. selectionPending makes the next press keep
   * lastCollection. firstElement, the free point carrying the stroke, is deleted, the port drags
   * the kernel helper to the cursor and the helper is applied to the selection. The selection
   * becomes activeCollection, with a copy kept in lastCollection. If nothing was selected, a fixed
   * one-point animation is built and pickElement tries to create an element at the cursor.
   */
  public void selectAt(MouseEvent e, Vec b,
                                  ViewPort port,
                                  Dispatcher target) {
    selectionPending= true;
    pickedElement= null;
    dispatcher.geometry.select(firstElement, false);
    scale= ((EuclideanPort) port).transform.scale;

    dispatcher.deleteElement(firstElement);
    dispatcher.kernelHelper.clear();
    port.dragElement(dispatcher.kernelHelper,
                               e.getX(), e.getY());
    dispatcher.geometry.applyHelper(dispatcher.kernelHelper);

    activeCollection= dispatcher.geometry.selection.toCollection();
    
    lastCollection= activeCollection.copy();
    
    if (activeCollection.isEmpty()) {
      animation= new de.telnetec.animations.StrokeAnimation();
      animation.fixed= true;
      animation.newStroke();
      animation.addPoint(new Point2(0,0));
      pickElement(port,e.getX(),e.getY(),animation);
      endStroke();
    }
    de.telnetec.Application.scheduler.repaint(target);
  }
          
  @Override
  public void mousePressed(MouseEvent me, Vec move,
                    ViewPort port) {
    this.port= port;
    // Only a press that directly follows selectAt keeps lastCollection.
    if (!selectionPending) lastCollection= null;
    selectionPending= false;

    startX= me.getX();
    startY= me.getY();
    prevX= startX;
    prevY= startY;
    moveCount= 0;
    
    scale= ((EuclideanPort) port).transform.scale;

    // Stops a pending recognition before this press changes the animation or the bounding box.
    waitForWorker();
    eventTime= System.currentTimeMillis();
    // A gap of more than one second since the last press or release starts a new drawing. Example:
    // a release at 5000 ms and a press at 5800 ms add a second stroke to the same drawing.
    if (eventTime - lastEventTime > 1000) {
      dispatcher.geometry.clearSelection();
      animation= null;
    }
    lastEventTime= eventTime;
    
    if (scribbleAll.value) return;

    // A movable element near the cursor takes priority: the press starts a drag that is recorded
    // as a MoveMode action and moved through the api, and no stroke begins.
    ElementView target= port.getElementNear(me.getX(), me.getY());

    if (target != null) {
      pickedElement= target.element;

      if (target.element.isMovable()) {
        logger.info(pickedElement);
        draggingElement= true;

        moveAction= new MoveMode(dispatcher, 
                                        new ScribbleDiagramRemover(this,pickedElement), pickedElement);
        api= Main.getApi(dispatcher.kernelId);
        return;
      }
    }
    draggingElement= false;
    
    Object hit= null;
    
    // First stroke of a drawing: the stroke points and bounding box restart at the press position,
    // and a free point at its world position becomes the owner of the new animation.
    if (animation == null) {
      strokePoints= new Vector();
      
      startPoint.x= me.getX();
      startPoint.y= me.getY();
      
      lastPoint.x= startPoint.x;
      lastPoint.y= startPoint.y;
      strokePoints.addElement(new Point(startPoint.x, startPoint.y));
      
      minX= startPoint.x;
      maxX= startPoint.x;
      minY= startPoint.y;
      maxY= startPoint.y;

      port.mapPointToVec(startPoint,tmpVec);
      FreePoint pt= new FreePoint();
      pt.construct(dispatcher);
      pt.setCoords(pt.getOutputs()[0],tmpVec);
      pt.prepare();
      pt.evaluate();
      pt.updateState();
      pt.restart();
      pt.getDegree();

      PGElement[] ne= pt.getOutputs();
      animation= new de.telnetec.animations.StrokeAnimation();
      
      ne[0].setAnimation(animation,dispatcher);
      firstElement= dispatcher.insertElement(ne[0]);
      ne[0].style.outlined= true;
      // Shape 0 while drawing; showRecognized switches it to 2.
      ne[0].style.shape= 0;
    }

    lastPoint.x= me.getX();
    lastPoint.y= me.getY();
    animation.newStroke();
    // Points are stored relative to the first press of the drawing, in world units. Example: 40
    // pixels left of it at scale 20 gives x -2.0.
    animation.addPoint(new Point2((me.getX()-startPoint.x)/scale,
                                 (me.getY()-startPoint.y)/scale));

    de.telnetec.Application.scheduler.repaint(dispatcher);
  }

  @Override
  public void mouseDragged(MouseEvent me, Vec move,
                    ViewPort port) {
    
    // Jitter filter: drags stay ignored while the squared distance from the press is under 10 and
    // fewer than three positions have changed. Example: (startX+3, startY) gives 9 and is skipped
    // on the first two moves.
    int cX= me.getX();
    int cY= me.getY();
    if (cX != prevX || cY != prevY) moveCount++;
    int xDist= startX - cX;
    int yDist= startY - cY;;
    int distSq= xDist*xDist+yDist*yDist;
    prevX= cX;
    prevY= cY;
    // ignore small jitter right after pressing
    if (distSq < 10 && moveCount < 3) return;
    
    // A repeated position adds nothing.
    if ((lastPoint.x == cX) && (lastPoint.y == cY)) return;

    if (scribbleAll.value) return;

    if (draggingElement) {
      // drawMode is 1 during an element drag; the release sets it back to 0.
      dispatcher.drawMode.mode= 1;
      move.normalizeThird();
      api.moveElementTo(pickedElement.label, move.x, move.y);
      dispatcher.portList.repaintAll();
      de.telnetec.Application.scheduler.repaint(dispatcher);
      // Each step sends eight messages: the word move, the element label, then the real and
      // imaginary parts of x, y and z.
      if (commEnabled) {
        dispatcher.getCommServer().send("move");
        dispatcher.getCommServer().send(pickedElement.label);
        dispatcher.getCommServer().send(Double.toString(move.x));
        dispatcher.getCommServer().send(Double.toString(move.xImag));
        dispatcher.getCommServer().send(Double.toString(move.y));
        dispatcher.getCommServer().send(Double.toString(move.yImag));
        dispatcher.getCommServer().send(Double.toString(move.z));
        dispatcher.getCommServer().send(Double.toString(move.zImag));
      }
      return;
    }

      
    lastPoint.x= me.getX();
    lastPoint.y= me.getY();

    // The bounding box grows in pixel coordinates.
    if (minX > lastPoint.x) minX= lastPoint.x;
    if (maxX < lastPoint.x) maxX= lastPoint.x;
    if (minY > lastPoint.y) minY= lastPoint.y;
    if (maxY < lastPoint.y) maxY= lastPoint.y;

    strokePoints.addElement(new Point(lastPoint.x, lastPoint.y));
    
    animation.addPoint(new Point2((lastPoint.x-startPoint.x)/scale,
                                 (lastPoint.y-startPoint.y)/scale));
    // The selection is rebuilt on every step. Once the box is wider or taller than the tolerance
    // of 2 pixels, the kernel helper is selected.
    dispatcher.geometry.clearSelection();
    if ((maxX - minX) > tolerance ||
        (maxY - minY) > tolerance)
      dispatcher.geometry.select(dispatcher.kernelHelper,
    			    true);
    dispatcher.portList.repaintAll();
    de.telnetec.Application.scheduler.repaint(dispatcher);    
  }
  
  @Override
  public void mouseReleased(MouseEvent me,Vec move,
              ViewPort port) {
    
    // The worker waits until one second after this time, and the next press measures its gap from
    // it.
    lastEventTime= System.currentTimeMillis();
  
    if (draggingElement) {
      dispatcher.drawMode.mode= 0;
      draggingElement= false;
      dispatcher.geometry.select(pickedElement, false);
      dispatcher.portList.repaintAll();
      ((MoveMode)moveAction).applyMoves();
      dispatcher.actionLog.addAction(moveAction);
      if (commEnabled) {
        dispatcher.getCommServer().send("move");
        dispatcher.getCommServer().send(pickedElement.label);
        dispatcher.getCommServer().send(Double.toString(move.x));
        dispatcher.getCommServer().send(Double.toString(move.xImag));
        dispatcher.getCommServer().send(Double.toString(move.y));
        dispatcher.getCommServer().send(Double.toString(move.yImag));
        dispatcher.getCommServer().send(Double.toString(move.z));
        dispatcher.getCommServer().send(Double.toString(move.zImag));
      }
      return;
    }

    // The last accepted position is appended again before the click test.
    strokePoints.addElement(new Point(lastPoint.x, lastPoint.y));
    
    animation.addPoint(new Point2((lastPoint.x-startPoint.x)/scale,
                                 (lastPoint.y-startPoint.y)/scale));
        
    // a stroke that hardly moved counts as a click
    if ((maxX - minX) <= tolerance &&
        (maxY - minY) <= tolerance) {
      // With tolerance 2, a box 2 pixels wide and 1 high counts as a click. A box 3 pixels in
      // either direction counts as a stroke, which the else branch finishes with a last drag step
      // and hands to the worker.
      selectAt(me,move,port,dispatcher);
    }
    else {
      mouseDragged(me,move,port);
      restartWorker();
    }
          
  }
  
  private PGElement insertAlgorithm(Algorithm d,
                                       PGElement[] elements,
                                       de.telnetec.animations.StrokeAnimation anim) {
    d.setSelection(dispatcher.geometry.getSelected());
    d.setInputs(elements);
    d.construct(dispatcher);
    d.updateState();
    d.getDegree();
    d.restart();
    d.getOutputs()[0].setAnimation(anim,dispatcher);
    return dispatcher.insertElement(d.getOutputs()[0]);
  }

  /**
   * Resets the kernel helper at the cursor without firstElement and creates an element from the
   * current selection. If the helper holds exactly one element, that new element is returned
   * without being inserted. Otherwise it gets the default style, is inserted, gets the animation,
   * is deleted and inserted again, and gets size 3.
   */
  private PGElement pickElement(ViewPort port,
                                       int x, int y,
                                       de.telnetec.animations.StrokeAnimation anim) {
    dispatcher.geometry.clearSelection();
    port.resetAndDrawElement(dispatcher.kernelHelper,
                                           x, y);
    dispatcher.kernelHelper.remove(firstElement);

    PGElement newEl= dispatcher.kernelHelper.createElement(dispatcher.geometry.getSelected());
    
    if (dispatcher.kernelHelper.size() == 1) return newEl;
    else {
      newEl.style= StyleAttributes.DEFAULT_STYLE;
      PGElement insEl= dispatcher.insertElement(newEl);
      insEl.setAnimation(anim,dispatcher);
      dispatcher.deleteElement(insEl);
      dispatcher.insertElement(insEl);
      insEl.style.setSize(3.0);
      return insEl;
    }
  }  
  
  private Thread worker;
  /**
   * Stop flag polled by run. Clearing it makes the thread skip recognition and end.
   */
  private boolean workerAlive= false;
  
  public boolean isRunning() {
    return workerAlive;
  }
  
  /**
   * Clears the flag and polls every 10 ms until the current thread has ended. It then starts a
   * fresh thread with the flag set, since a Java Thread cannot be started twice.
   */
  public void restartWorker() {
    while (worker.isAlive()) {
      workerAlive= false;
      try {
        Thread.sleep(10);
      }
      catch (InterruptedException e) {
      }
    }
    if (!worker.isAlive()) {
      workerAlive= true;
      worker= new Thread(this);
      worker.start();  
    }
  }

  /**
   * Blocks the caller until the worker has ended; this can take up to one 160 ms sleep of run.
   */
  public void waitForWorker() {
    while (worker.isAlive()) {
      workerAlive= false;
      try {
        Thread.sleep(10);
      }
      catch (InterruptedException e) {
      }
    }
  }
  
  // waits until one second has passed since the last release, then recognizes the drawing
  @Override
  public void run() {
    // Example: a release at 2000 ms leads to recognition between about 3000 and 3160 ms, because
    // the loop checks only every 160 ms. An interrupt ends the thread without recognizing.
    long waited= 0;
    while (workerAlive && 
           System.currentTimeMillis() 
           < 
           lastEventTime + 1000) {
      try {         
        Thread ss= worker;
        Thread.sleep(160            );
      }
      catch (InterruptedException e) {
        logger.debug("end interrupt");
        return;
      }
    }
    if (workerAlive) recognizeShape();
    workerAlive= false;
  }

  private void recognizeShape() {
    showRecognized(port);
  }
  
  /**
   * These numbers index the count arrays and match the character positions in symbolChars.
   * unknownType, 10, has no character.
   */
  public static int horizLineType= 0, vertLineType= 1, 
                    slashType= 2, backslashType= 3,
                    smallerType= 4, largerType= 5,
                    capType= 6, cupType= 7,
                    dotType= 8, circleType= 9, 
                    unknownType= 10;
  
  public String[] shapeNames= {
    "Horiz Line", "Vert Line", "Slash", "Backslash",
    "Smaller", "Larger", "Cap", "Cup", 
    "Dot", "Circle", "Un known"
  };
  
  // pairs of a shape name and its stroke counts
  public Vector shapeTable= new Vector();
  
  /**
   * Each character stands for the type at the same index: - 0, | 1, ( 2, ) 3, < 4, > 5, ^ 6, v 7,
   * * 8, o 9.
   */
  String symbolChars= "-|()<>^v*o";
  
  /**
   * Builds an 11-slot count per type. Example: "**o^" gives 2 at index 8 and 1 at each of indexes
   * 9 and 6.
   */
  private int[] countSymbols(String aString) {
    int[] counts= {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    for (int i= 0; i < aString.length(); i++) {
      counts[symbolChars.indexOf(aString.charAt(i))]++;
    }
    return counts;
  }

  /**
   * Names and count arrays alternate at even and odd positions. Single characters describe
   * one-stroke shapes, and longer strings describe multi-stroke drawings whose stroke order does
   * not matter.
   */
  private void initShapeTable() {
    shapeTable.addElement("BackSlash");
    shapeTable.addElement(countSymbols("("));
    shapeTable.addElement("Slash"         );
    shapeTable.addElement(countSymbols(")"));
    shapeTable.addElement("Horiz"         );
    shapeTable.addElement(countSymbols("-"));
    shapeTable.addElement("Vert"          );
    shapeTable.addElement(countSymbols("|"));
    shapeTable.addElement("Vee"           );
    shapeTable.addElement(countSymbols("v"));
    shapeTable.addElement("Wedge"         );
    shapeTable.addElement(countSymbols("^"));
    shapeTable.addElement("Circ"          );
    shapeTable.addElement(countSymbols("o"));
    shapeTable.addElement("Full"          );
    shapeTable.addElement(countSymbols("*"));
    shapeTable.addElement("Larger"        );
    shapeTable.addElement(countSymbols(">"));
    shapeTable.addElement("Smaller"       );
    shapeTable.addElement(countSymbols("<"));

    shapeTable.addElement("Frowny"        );
    shapeTable.addElement(countSymbols("**o^"));
    shapeTable.addElement("Smily"         );
    shapeTable.addElement(countSymbols("**ov"));
    shapeTable.addElement("X"             );
    shapeTable.addElement(countSymbols("()"));
    shapeTable.addElement("Y"             );
    shapeTable.addElement(countSymbols("|v"));
    shapeTable.addElement("Twinckle"      );
    shapeTable.addElement(countSymbols("*-ov"));
    shapeTable.addElement("Terribly Angry");
    shapeTable.addElement(countSymbols("**o^()"));
    shapeTable.addElement("Zynic");
    shapeTable.addElement(countSymbols("**ov()"));
  }
  
  /**
   * Compares over the length of one; both arrays have 11 slots.
   */
  private boolean sameCounts(int[] one, int[] another) {
    for (int i= 0; i < one.length; i++) {
      if (one[i] != another[i]) return false;
    }
    return true;
  }
  
  /**
   * Walks the name and count pairs two at a time and returns the first name whose counts match
   * exactly. It returns an empty string when none matches.
   */
  private String shapeName(int[] aShape) {
    for (int i= 0; i < shapeTable.size(); i+=2) {
      if (sameCounts(((int[])shapeTable.elementAt(i+1)), aShape))
        return (String)shapeTable.elementAt(i);
    }
    return "";
  }
    
  // classifies a stroke by the cells of a 3x3 grid over its bounding box that it passes
  private int classifyStroke(Vector aStroke) {
    // The bounds start at plus or minus 1000 and move to the stroke's extremes.
    double minx= 1000, miny= 1000;
    double maxx= -1000, maxy= -1000;
    for (int p= 0; p < aStroke.size(); p++) {
      Point2 pt= (Point2)aStroke.elementAt(p);
      if (pt.getX() > maxx) {
        maxx= pt.getX();
      }
      if (pt.getY() > maxy) {
        maxy= pt.getY();
      }
      if (pt.getX() < minx) {
        minx= pt.getX();
      }
      if (pt.getY() < miny) {
        miny= pt.getY();
      }
    }
    // Grid lines at one and two thirds across the box. Example: minx 0 and maxx 30 give x1 about
    // 9.99 and x2 about 19.98.
    double x1= 0.666*minx + 0.333*maxx;
    double x2= 0.333*minx + 0.666*maxx;
    double y1= 0.666*miny + 0.333*maxy;
    double y2= 0.333*miny + 0.666*maxy;
    int topLeft= 0, lowLeft= 0, topRight= 0,
        lowRight= 0, midLeft= 0, midRight= 0,
        topMid= 0, midMid= 0, lowMid= 0;
    // Each segment is sampled from one end to the other in steps of 0.1. A cell is flagged once
    // any sample falls in it, and a sample on a shared border flags both cells.
    for (int p= 0; p<aStroke.size()-1; p++) {
      Point2 pt= (Point2)aStroke.elementAt(p);
      Point2 nt= (Point2)aStroke.elementAt(p+1);
      for (double sp= 0; sp <= 1; sp+= 0.1) {
        double n= sp * pt.getX() + (1-sp) * nt.getX();
        double s= sp * pt.getY() + (1-sp) * nt.getY();
        if (minx <= n && n <= x1 && miny <= s && s <= y1) topLeft= 1;
        if (x1 <= n && n <= x2 && miny <= s && s <= y1) topMid= 1;
        if (x2 <= n && n <= maxx && miny <= s && s <= y1) topRight= 1;
        if (minx <= n && n <= x1 && y1 <= s && s <= y2) midLeft= 1;
        if (x1 <= n && n <= x2 && y1 <= s && s <= y2) midMid= 1;
        if (x2 <= n && n <= maxx && y1 <= s && s <= y2) midRight= 1;
        if (minx <= n && n <= x1 && y2 <= s && s <= maxy) lowLeft= 1;
        if (x1 <= n && n <= x2 && y2 <= s && s <= maxy) lowMid= 1;
        if (x2 <= n && n <= maxx && y2 <= s && s <= maxy) lowRight= 1;
      }
    }
    // Tests run in order: tall and thin, wide and flat, a ring without the center, a ring with the
    // center, then the corner patterns. Example: 5 wide and 40 high gives 30 < 40, so vertical. A
    // one-point stroke has no segments and zero extent and stays a dot, as does any unmatched
    // stroke.
    int symbol= ScribbleDiagram.dotType;
    if ((maxx - minx)*6 < (maxy - miny)) symbol= ScribbleDiagram.vertLineType;
    else if ((maxy - miny)*6 < (maxx - minx)) 
      symbol= ScribbleDiagram.horizLineType;
    else if (topMid == 1 && lowMid == 1 && 
             midLeft == 1 && midRight == 1 && 
             midMid == 0) symbol= ScribbleDiagram.circleType;
    else if (topMid == 1 && lowMid == 1 && 
             midLeft == 1 && midRight == 1 &&
             midMid == 1) symbol= ScribbleDiagram.dotType;
    else if (topLeft == 1 && lowRight == 1 && 
             lowLeft == 0 && topRight == 0)
      symbol= ScribbleDiagram.slashType;
    else if (topLeft == 0 && lowRight == 0 && 
             lowLeft == 1 && topRight == 1)
      symbol= ScribbleDiagram.backslashType;
    else if (topLeft == 1 && lowLeft == 1 && 
             midRight == 1 && midLeft == 0)
      symbol= ScribbleDiagram.largerType;
    else if (topRight == 1 && lowRight == 1 && 
             midLeft == 1 && midRight == 0)
      symbol= ScribbleDiagram.smallerType;
    else if (topLeft == 1 && topRight == 1 && 
             lowMid == 1 && topMid == 0)
      symbol= ScribbleDiagram.cupType;
    else if (lowLeft == 1 && lowRight == 1 && 
             topMid == 1 && lowMid == 0) 
      symbol= ScribbleDiagram.capType;
    return symbol;
  }
  
  /**
   * Classifies every stroke of the animation, counts the results per type and looks up the name
   * for that count.
   */
  private String recognizeStroke(de.telnetec.animations.StrokeAnimation aStroke) {
    int[] symbolCounts= {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    
    for (int strk= 0; strk < aStroke.strokes.size(); strk++) {
      symbolCounts[classifyStroke(
          (Vector)aStroke.strokes.elementAt(strk))]++;
    }
    return shapeName(symbolCounts);
  }
  
  String recognizedName;
  
  /**
   * Marks firstElement with shape 2, sends the name as a message, and builds a text at minX, 20
   * pixels below maxY. The text is inserted before endStroke logs the action.
   */
  private void showRecognized(ViewPort port) {
    boolean multi= false;
    if (animation.strokes.size() > 1) multi= true;
    Vector aStroke= (Vector)animation.strokes.lastElement();
    firstElement.style.shape= 2;
    recognizedName= recognizeStroke(animation);
    dispatcher.sendMessage(recognizedName);
    Text text= new Text();
    PGElement[] tmpEl= text.construct(dispatcher);
    port.mapPixelToVec(minX,maxY + 20,
                         ((TextDockable)tmpEl[0]).position);
    text.setText(recognizedName);
    text.updateState();
    TextDockable ne= 
      (TextDockable)dispatcher.insertElement(tmpEl[0]);
    de.telnetec.Application.scheduler.repaint(dispatcher);
    this.endStroke();
    de.telnetec.Application.scheduler.repaint(dispatcher);
  }
  
  /**
   * The worker is created but not started, so the first isAlive check returns false.
   */
  public ScribbleDiagram() {
    worker= new Thread(this);
    initShapeTable();
  }

  Vector strokePoints= new Vector();
  /**
   * Pixel extent up to which a stroke counts as a click.
   */
  int tolerance= 2;

  ElementCollection activeCollection;
  boolean selectionPending;

  /**
   * Only elements made by an Algorithm2 are removed, after which incidences, dependencies and
   * validity are updated. Other elements are left in place. Both cases return true.
   */
  public boolean deleteElement(Object obj) {
    PGElement op= (PGElement)obj;
    if (op.algorithm instanceof Algorithm2)
      dispatcher.geometry.removeAlgorithm((Algorithm2)op.algorithm);
    else return true;
    
    dispatcher.portList.repaintAll();
    dispatcher.geometry.updateIncidences();
    dispatcher.geometry.updateDependencies();
    dispatcher.geometry.validate();

    dispatcher.portList.repaintAll();
    de.telnetec.Application.scheduler.repaint(dispatcher);
    return true;
  }
  
  /**
   * Recalculates the element's own algorithm and repaints.
   */
  public boolean modifyElement(Object obj) {
    ((PGElement)obj).algorithm.recalculate();
    de.telnetec.Application.scheduler.repaint(dispatcher);
    return true;
  }
  
}
