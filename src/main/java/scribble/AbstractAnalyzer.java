/*
 * Base for stroke analyzers. It holds the scribble layer whose stroke is analyzed, answers the
 * inspector with an empty attribute list and refusals, and offers static helpers that turn picks
 * and recognized shapes into construction elements through a Dispatcher. Most helpers share one
 * sequence: build an algorithm, give it the geometry kernel and inputs, apply it, run updateState,
 * restart and getDegree, insert the outputs, copy a style from the tool defaults and ask
 * Application.scheduler to update. The shorter helpers hand the work to dispatcher.applyAlgorithm
 * instead. Static overloads cast a Kernel or Picker to Dispatcher or ViewPort, and fail with
 * ClassCastException for any other implementation.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.AmbiguousAlgorithm;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.Poly;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Through;
import de.telnetec.animations.AnimationFactory;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.ListenerList;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GridViewport;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Picker;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.ScribbleLayer;
import de.telnetec.strokes.Stroke2;

import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class AbstractAnalyzer implements Analyzer {
  private final static Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");
  /**
   * Set only by setLayer and null until then, so getStroke throws NullPointerException if it is
   * called first.
   */
  protected ScribbleLayer stroke;
  /** The same layer, under the name the physics analyzers read it. */
  protected ScribbleLayer strokeSource;
  /**
   * Shared by every analyzer instance and returned as is by getAttributes, so analyzers expose no
   * attributes of their own unless something adds to this one list.
   */
  protected static Vector propertyList = new Vector(1);
  /**
   * Listeners registered through addListener; nothing in this class notifies them.
   */
  private ListenerList properties = new ListenerList();
  private String name;

  public void addListener(GeometryListener l) {
    this.properties.add(l);
  }

  public void removeListener(GeometryListener l) {
    this.properties.remove(l);
  }

  public Vector<Attribute> getAttributes() {
    return propertyList;
  }

  /**
   * Attribute writes by pair or by string are unsupported for every analyzer.
   */
  public void setAttribute(StringPGPair a, StringPGPair val) {
    throw new UnsupportedOperationException();
  }

  public void setAttributeString(String selector, String to) {
    throw new UnsupportedOperationException();
  }

  /**
   * Any inspector read or write fails with an AttributeException naming this analyzer and the
   * attribute, plus the rejected value for writes.
   */
  public Object getInspectorValue(Attribute a) throws AttributeException {
    throw new AttributeException(this, a, null);
  }

  public void setInspectorValue(Attribute a, AttributeValue val) throws AttributeException {
    throw new AttributeException(this, a, val);
  }

  public Inspectable[] getInspectables() {
    return Inspectable.EMPTY;
  }

  public void setLayer(ScribbleLayer stroke) {
    this.stroke = stroke;
    this.strokeSource = stroke;
  }

  public Stroke2 getStroke() {
    return this.stroke.getStroke();
  }

  /**
   * Caches the simple class name on the first call by taking the text after the last '.'
   * (character 46), so a class scribble.FooAnalyzer yields "FooAnalyzer"; subclasses may return a
   * fixed key instead.
   */
  public String getKey() {
    if (this.name == null) {
      this.name = getClass().getName();
      this.name = this.name.substring(this.name.lastIndexOf(46) + 1);
    }

    return this.name;
  }

  /**
   * The kernel helper is cleared before the search so elements from an earlier pick cannot be
   * chosen, and the pick must yield a PGPoint or the cast fails. A point with no construction is a
   * free candidate and is inserted into the dispatcher first, while an existing construction point
   * is reused. A point without animation gets one sized to the grid scale, which requires the
   * view's projection to be a GridViewport.
   */
  protected static PGPoint pickPoint(ViewPort view, Dispatcher dispatcher, int x, int y) {
    dispatcher.kernelHelper.clear();
    view.findElementByType(dispatcher.kernelHelper, x, y);
    PGElement picked = dispatcher.kernelHelper.pick(dispatcher.geometry.getKernel());

    PGPoint p = null;
    if (picked.construction == null) {
      p = (PGPoint)dispatcher.insertElement(picked);
    } else {
      p = (PGPoint)picked;
    }
    if (p.getAnimation() == null) {
      p.setAnimation(AnimationFactory.forScale(((GridViewport)view.getProjection()).scale), dispatcher);
    }
    return p;
  }

  /**
   * Picker and Kernel overload; the objects passed must actually be a ViewPort and a Dispatcher.
   */
  protected static PGPoint pickPoint(Picker picker, Kernel kernel, int x, int y) {
    return pickPoint((ViewPort)picker, (Dispatcher)kernel, x, y);
  }

  static PGElement join(Kernel kernel, PGElement e1, PGElement e2) {
    return joinElements((Dispatcher)kernel, e1, e2);
  }

  public static PGElement joinElements(Dispatcher dispatcher, PGElement e1, PGElement e2) {
    return joinElements(dispatcher, e1, e2, true);
  }

  /**
   * Join may produce several outputs. Each is reset to the default style and inserted, and only
   * the last inserted element is returned, or null if there are none. With fin false no scheduler
   * update runs here, so a caller making several joins can update once at the end.
   */
  public static PGElement joinElements(Dispatcher dispatcher, PGElement e1, PGElement e2, boolean fin) {
    Algorithm a = new Join();
    a.setKernel(dispatcher.geometry.getKernel());
    a.setInputs(new PGElement[] { e1, e2 });
    a.apply(dispatcher);
    a.updateState();
    a.restart();
    a.getDegree();

    PGElement[] elist = a.getOutputs();
    PGElement element = null;
    for (int i = 0; i < elist.length; i++) {
      elist[i].style = StyleAttributes.DEFAULT_STYLE;
      element = dispatcher.insertElement(elist[i]);
    }
    if (fin) {
      Application.scheduler.update(dispatcher);
    }
    return element;
  }

  /**
   * Builds a line through o. Sector is set as the parameter of the first output before prepare and
   * recompute, so it decides which line through o results. Only that first output is inserted, and
   * it then gets the tool's line style.
   */
  public static PGElement throughPoint(Dispatcher dispatcher, PGElement o, Vec sector) {
    Through through = new Through();
    through.setKernel(dispatcher.geometry.getKernel());
    through.setInputs(new PGElement[] { o });
    through.apply(dispatcher);
    PGElement[] elist = through.getOutputs();
    through.setParameter(elist[0], sector);
    through.prepare();
    through.recompute();
    through.updateState();
    through.restart();
    through.getDegree();
    elist[0].style = StyleAttributes.DEFAULT_STYLE;
    PGElement last = dispatcher.insertElement(elist[0]);
    last.style.copyFrom(dispatcher.toolDefaults.getLineStyle());
    Application.scheduler.update(dispatcher);
    return last;
  }

  /**
   * Same steps as throughPoint, with radius as the circle's parameter, but with no style copy and
   * no scheduler update; the inserted element is cast to PGConic.
   */
  static PGElement circleByRadius(Dispatcher dispatcher, PGPoint center, Vec radius)
  {
    CircleByRadius algo = new CircleByRadius();
    algo.setKernel(dispatcher.geometry.getKernel());
    algo.setInputs(new PGElement[] { center });
    algo.apply(dispatcher);
    PGElement[] elist = algo.getOutputs();
    algo.setParameter(elist[0], radius);
    algo.prepare();
    algo.recompute();
    algo.updateState();
    algo.restart();
    algo.getDegree();
    elist[0].style = StyleAttributes.DEFAULT_STYLE;
    return (PGConic)dispatcher.insertElement(elist[0]);
  }

  public static PGElement circleMP(Dispatcher dispatcher, PGFlat ee, PGFlat eFlat) {
    return dispatcher.applyAlgorithm(new CircleMP(), new PGElement[] { ee, eFlat }, true);
  }

  /**
   * A PGPoint is a PGFlat, so the center and a point on the circle go straight to CircleMP.
   */
  static PGElement circleByCenter(Dispatcher dispatcher, PGPoint center, PGPoint through) {
    return circleMP(dispatcher, center, through);
  }

  public static PGElement circleBy3(Dispatcher dispatcher, PGElement e1, PGElement e2, PGElement e3)
  {
    return dispatcher.applyAlgorithm(new CircleBy3(), new PGElement[] { e1, e2, e3 }, true);
  }

  /**
   * Mid takes its inputs as an ElementCollection of sources rather than through setInputs; the
   * first element that apply returns is inserted and styled as a point.
   */
  public static PGElement midpoint(Dispatcher dispatcher, PGElement e1, PGElement e2)
  {
    Mid a = new Mid();
    a.setKernel(dispatcher.geometry.getKernel());
    ElementCollection source = new ElementCollection();
    source.add(e1);
    source.add(e2);
    a.setSources(source);
    PGElement[] elements = a.apply(dispatcher);
    a.updateState();
    a.restart();
    a.getDegree();
    PGElement r = dispatcher.insertElement(elements[0]);
    r.style.copyFrom(dispatcher.toolDefaults.getPointStyle());
    Application.scheduler.update(dispatcher);
    return r;
  }
  /**
   * Scratch vector shared by every bisector call; it holds the sector point projected onto
   * bisector 0 and is overwritten each time.
   */
  private static Vec tmpVec = new Vec(0.0D, 0.0D, 0.0D);

  /**
   * Meets A and B first so that AngularBisector gets their intersection as its third input; the
   * algorithm yields two bisectors and sector picks one. w1 and w2 record which side of A and B
   * the sector point lies on, and r1 and r2 do the same for the sector projected onto bisector 0.
   * Example: sector lies on the positive side of both lines, and its projection stays positive for
   * A but turns non-positive for B. Only one side changes, so bisector 1 is used.
   */
  static PGElement bisector(Dispatcher dispatcher, PGLine A, PGLine B, Vec sector) {
    PGElement meetPoint = dispatcher.applyAlgorithm(new Meet(), new PGElement[] { A, B }, false);
    AmbiguousAlgorithm a = new AngularBisector();
    a.setKernel(dispatcher.geometry.getKernel());
    a.setInputs(new PGElement[] { A, B, meetPoint });
    a.apply(dispatcher);
    a.updateState();
    a.getDegree();
    a.restart();
    PGLine b = (PGLine)a.getOutputs()[0];
    boolean w1 = sideOf(A, sector) > 0.0D;
    boolean w2 = sideOf(B, sector) > 0.0D;
    dispatcher.geometry.getKernel().project(b.coordinates, sector, tmpVec);
    tmpVec.multiplyQuaternion(b.coordinates).normalizeThird();
    boolean r1 = sideOf(A, tmpVec) > 0.0D;
    boolean r2 = sideOf(B, tmpVec) > 0.0D;
    log.debug("tmp = " + tmpVec);
    log.debug("sector = " + sector);
    if (log.isDebugEnabled()) log.debug("w1 = " + w1 + "; w2 = " + w2 + "; r1 = " + r1 + "; r2 = " + r2);

    // take the second bisector when exactly one line changes side
    if (((w1 != r1) || (w2 == r2)) && ((w1 == r1) || (w2 != r2))) {
      log.debug("using 0");
    } else {
      b = (PGLine)a.getOutputs()[1];
      log.debug("using 1");
    }

    PGElement bisector = dispatcher.insertElement(b);
    bisector.style.copyFrom(dispatcher.toolDefaults.getLineStyle());
    Application.scheduler.update(dispatcher);
    return bisector;
  }

  /**
   * Vertices keep the order of points; unlike midpoint, no scheduler update runs here.
   */
  static PGElement polygon(Dispatcher dispatcher, PGElement[] points)
  {
    Poly algo = new Poly();
    algo.setKernel(dispatcher.geometry.getKernel());
    ElementCollection ec = new ElementCollection();
    for (int i = 0; i < points.length; i++) {
      ec.add(points[i]);
    }
    algo.setVertices(ec);
    PGElement[] elements = algo.apply(dispatcher);
    algo.updateState();
    algo.restart();
    algo.getDegree();
    PGElement r = dispatcher.insertElement(elements[0]);
    r.style.copyFrom(dispatcher.toolDefaults.getPolygonStyle());
    return r;
  }

  static PGElement orthogonal(Dispatcher dispatcher, PGElement A, PGElement B) {
    return dispatcher.applyAlgorithm(new Orthogonal(), new PGElement[] { A, B }, true);
  }

  static PGElement parallel(Dispatcher dispatcher, PGElement A, PGElement B) {
    return dispatcher.applyAlgorithm(new Parallel(), new PGElement[] { A, B }, true);
  }

  /**
   * The result of applyAlgorithm is restyled with the tool's line style and must be a
   * PGArrowSegment for the cast to succeed.
   */
  protected static PGArrowSegment segment(Dispatcher dispatcher, PGElement p1, PGElement p2) {
    PGElement s = dispatcher.applyAlgorithm(new Segment(), new PGElement[] { p1, p2 }, true);
    s.style.copyFrom(dispatcher.toolDefaults.getLineStyle());
    return (PGArrowSegment)s;
  }

  static PGElement angleBisector(Dispatcher dispatcher, PGLine A, PGLine B, Vec sector) {
    return bisector(dispatcher, A, B, sector);
  }

  protected static PGArrowSegment segment(Kernel kernel, PGElement p1, PGElement p2) {
    return segment((Dispatcher)kernel, p1, p2);
  }

  /**
   * Plain integer arithmetic with no square root: (0,0) and (3,4) give 9 + 16 = 25. A difference
   * above 46340 on one axis already overflows int.
   */
  static int squaredDistance(int x1, int y1, int x2, int y2)
  {
    return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
  }

  /**
   * Dot product of the line's homogeneous coordinates with the point's; its sign tells which side
   * of the line the point lies on, and zero means the point is on the line.
   */
  static double sideOf(PGLine line, Vec p) { return line.coordinates.x * p.x + line.coordinates.y * p.y + line.coordinates.z * p.z; }

  /**
   * Does nothing here; subclasses may override it.
   */
  public void finish(Dispatcher dispatcher)
  {
  }
}
