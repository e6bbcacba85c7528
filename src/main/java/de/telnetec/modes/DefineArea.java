package de.telnetec.modes;

import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Repaint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.PortDragTool;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;

/**
 * Tool to define Area from selected circle or polygon, that can be of various
 * kinds and adds a text visualizer but not label for that area.
 */
@Application
public class DefineArea extends Mode {

  /**
   * Algorithm instance given by setArgument. It is replaced by a new instance of areaClass after
   * each area is made.
   */
  protected Area area;

  public Class areaClass; // current class of algorithm

  protected PointConstructor selection; // needed to resolve circle or polygon

  /**
   * current viewport of definition
   */
  private ViewPort viewport = null;

  private static final String legalNames[] = { "algorithms.Area" };

  /**
   * to load plugin
   */
  @Load
  public static String[] legalParameters() {
    return legalNames;
  }

  @Override
  public void reset() {
    super.reset();
    selection = dispatcher.kernelHelper;
    dispatcher.geometry.resetPoints();
    de.telnetec.Application.scheduler.apply(dispatcher);
  }

  /**
   * Does nothing.
   */
  public void onDeselect() {
  }

  /**
   * Returns the type of argument we take: Area
   */
  @Override
  public Class getArgumentType() {
    return Area.class;
  }

  /**
   * Sets the argument.
   */
  @Override
  public void setArgument(Object argument) {
    // The class is kept so a fresh instance can be built with its no-argument constructor after
    // each use.
    area = (Area) argument;
    areaClass = argument.getClass();
  }

  @Override
  public void setPort(Dispatcher dispatcher) {
    super.setPort(dispatcher);
    // The area is null until setArgument has been called.
    if (area != null)
      area.setGenerator(this.dispatcher.geometry.getGenerator());
  }

  // MOUSE CLICK

  @Override
  public void onMouseClick(MouseEvent e, Vec start,
      ViewPort viewport) {
    this.viewport = viewport;
    viewport.translateElement(selection, e.getX(), e.getY());
    dispatcher.geometry.collect(selection);
    defineArea();
  }

  protected void defineArea() {
    ElementCollection p = dispatcher.geometry.selection
        .snapshot();
    System.out.println("p = " + p);

    // Needs exactly one circle or exactly one polygon. Otherwise the selection is kept and only a
    // repaint happens.
    if (!(p.circleCount() == 1 || p.polygonCount() == 1)) { // circle or polygon
      de.telnetec.Application.scheduler.apply(dispatcher);
      return;
    }

    // deselect selected elements
    dispatcher.geometry.resetPoints();

    // select definable algorithm we can handle
    Definable algorithm;
    // If the selection holds both one circle and one polygon, the circle wins.
    if (p.circleCount() == 1)
      algorithm = new Center();
    else
      algorithm = new PolygonCenter();

    // create center
    algorithm.loadFrom(p);
    PGElement[] results = algorithm.createElements(dispatcher);
    algorithm.updateState();
    algorithm.restart();
    algorithm.getDegree();
    // The first result of Center or PolygonCenter is treated as a point.
    PGPoint result = (PGPoint) dispatcher
        .insertElement(results[0]);

    // hide center
    if (results[0].getLabel() != null) {
      results[0].style.labelVisible = false; // verdeckt
    }

    // distance at which the text is docked to the center; the hidden label sits at distance 0
    double lineDist = 0.0 + 3.0;

    // create area
    area.getDescription(p);
    PGElement[] results2 = area.createElements(dispatcher);
    area.updateState();
    area.restart();
    area.getDegree();

    PGElement resultA = dispatcher.insertElement(results2[0]);

    // create text element
    Text vis = new Text();
    PGElement results3[] = vis.createElements(dispatcher);
    // incoming text needs to get all Ports
    vis.getLabelElement().setPort(dispatcher);
    // The text is built from the shape's name and the new area element's name.
    vis.setText("|@$" + p.getShape(0).label + "|= @#"
        + resultA.label);
    // The text is docked to the center point, which keeps it placed with the shape.
    PortDragTool.dockLabel(vis.getLabelElement(), result, lineDist);
    vis.updateState();
    dispatcher.insertElement(results3[0]);
    // clear input - need new algorithm
    try {
      // Needs a public no-argument constructor. If creation fails, the stack trace is printed and
      // the used instance stays in place.
      area = (Area) areaClass.newInstance();
      area.setGenerator(dispatcher.geometry.getGenerator());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // add step
    dispatcher.actionLog
        .setRepaint((Repaint) null);
    de.telnetec.Application.scheduler.apply(dispatcher);
  }

  @Override
  public String getSignature() {
    return getClass().getName() + "(algorithms.Area)";
  }
}
