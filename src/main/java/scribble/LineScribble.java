/*
 * Recognizes a single straight stroke and turns it into a line construction chosen by what is
 * preselected. score() accepts one segment within maxDeviation and sets state: STATE_LINE or
 * STATE_POLYLINE by coverage, a perpendicular or parallel to one preselected line by the angle
 * between them, or an angle bisector of two preselected lines. execute() must follow score(),
 * because it reads state, line1, line2, point and even the tmpVecA that score() leaves behind;
 * drawIcon previews the same state.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleSliderAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribbleLayer;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LineScribble extends AbstractAnalyzer {

  private static final Logger LOGGER = 
    Logger.getLogger("de.telnetec.strokes.analyzer.LineA");

  /**
   * Defaults: the coverage limit for a clipped line, the segment deviation limit, the angle
   * tolerance in radians, and the squared 10 px bisector distance.
   */
  private double clipMaxPercent = 0.6;
  private double maxDeviation = 0.3;
  private double maxAngleDiff = 0.5; 
  private double minDistanceSq = 100;


  /**
   * Set by score() and read by drawIcon and execute. VERTICAL builds an orthogonal to line1,
   * HORIZONTAL a parallel, and PAIR the bisector of line1 and line2.
   */
  private int state;
  private static final int STATE_NONE = 0;
  private static final int STATE_LINE = 1;
  private static final int STATE_POLYLINE = 2;
  private static final int STATE_HORIZONTAL = 3;
  private static final int STATE_VERTICAL = 4;
  private static final int STATE_CROSS = 5;
  private static final int STATE_PAIR = 6;

  /**
   * Preselected lines and the crossed point found by score(); point is null when no crossed point
   * exists.
   */
  private PGLine line1, line2;
  private PGPoint point;

  private static final AnalyzerOverlay[] REQUIRED_STROKES = {
    new SegmentizerDistiller(),
    new CoverageDistiller(),
    new ThroughDistiller()
  };

  /**
   * Scratch values reused across calls; tmpVecA carries the stroke's last point from score() into
   * the PAIR branch of execute.
   */
  private Vec tmpVecA = new Vec(0.0, 0.0, 0.0);
  private Vec tmpVecB = new Vec(0.0, 0.0, 0.0);
  private Vec joinVec = new Vec(0.0, 0.0, 0.0);
  private Vec diffVec = new Vec(0.0, 0.0, 0.0);
  private Point2 tmpPoint = new Point2();
  private Complex complex = new Complex();

  private static Vector SETTINGS = new Vector();

  public static Attribute CLIP_PERCENT_SETTING =  
    new DoubleSliderAttribute(
                              9, 54, 0,
                              "scribble.line.clipmaxpercent", 0.0, 1.0);

  public static Attribute MAX_DEVIATION_SETTING =  
    new DoubleSliderAttribute(
                              9, 54, 1,
                              "scribble.line.maxdeviation", 0.1, 0.8);
  
  public static Attribute MAX_ANGLE_DIFF_SETTING =  
    new DoubleSliderAttribute(
                              9, 54, 2,
                              "scribble.line.maxanglediff", 0.1, 0.8);

  /**
   * Edited in pixels from 5 to 25 but stored squared.
   */
  public static Attribute MIN_BISECTOR_DIST_SETTING =  
    new DoubleSliderAttribute(
                              9, 54, 2,
                              "scribble.line.mindistanceangbisector", 5.0, 25.0);

  static {
    SETTINGS.add(CLIP_PERCENT_SETTING);
    SETTINGS.add(MAX_DEVIATION_SETTING);
    SETTINGS.add(MAX_ANGLE_DIFF_SETTING);
    SETTINGS.add(MIN_BISECTOR_DIST_SETTING);
  }
  
  @Override
  public Vector<Attribute> getSettings() { return SETTINGS; }

  @Override
  public Object getSetting(Attribute a) throws AttributeException {
    String name = a.getKey();
    if ("scribble.line.clipmaxpercent".equals(name)) {
      return new Double(clipMaxPercent);
    } else if ("scribble.line.maxdeviation".equals(name)) {
      return new Double(maxDeviation);
    } else if ("scribble.line.maxanglediff".equals(name)) {
      return new Double(maxAngleDiff);
    } else if ("scribble.line.mindistanceangbisector".equals(name)) {
      // Reports the root, so the default 100 reads as 10.0.
      return new Double(Math.sqrt(minDistanceSq));
    } else {
      return super.getSetting(a);
    }
  }

  @Override
  public void setSetting(Attribute a, AttributeValue av) 
    throws AttributeException 
  {
    String name = a.getKey();
    if ("scribble.line.clipmaxpercent".equals(name)) {
      clipMaxPercent = av.getDouble();
    } else if ("scribble.line.maxdeviation".equals(name)) {
      maxDeviation = av.getDouble();
    } else if ("scribble.line.maxanglediff".equals(name)) {
      maxAngleDiff = av.getDouble();
    } else if ("scribble.line.mindistanceangbisector".equals(name)) {
      // Squared on store, so 12 becomes 144.
      minDistanceSq = av.getDouble() * av.getDouble();
    } else {
      super.setSetting(a, av);
    }
  }

  @Override
  public AnalyzerOverlay[] getRequiredStrokes() {
    return REQUIRED_STROKES;
  }

  @Override
  public void reset(ScribbleLayer stroke) {
    state = STATE_NONE;
    super.reset(stroke);
  }

  @Override
  public int score() {
    Stroke2 stroke = this.stroke.getStroke();
    Segments seg = SegmentizerDistiller.getSegments(stroke);

    // More than one segment is not a line and clears state; the deviation check below returns 0
    // without touching state.
    if (seg.getSegmentCount() != 1) {
      state = STATE_NONE;
      return 0;
    }
    
    if (seg.getMaxDist() > maxDeviation) {
      return 0;
    }

    CoverageData cd = CoverageDistiller.getCoverage(stroke);
    // If both normalized extents are under clipMaxPercent, the state is STATE_LINE, which execute
    // clips. With 0.6, extents 0.5 and 0.4 give LINE, while 0.7 and 0.2 give POLYLINE.
    if (cd.normDx < clipMaxPercent && cd.normDy < clipMaxPercent) {
      state = STATE_LINE;
    } else {
      state = STATE_POLYLINE;
    }

    ElementCollection presel = stroke.getPreselection();
    ViewPort view = stroke.getView();
    if (presel.lineCount() == 1) {
      stroke.getFirst().toVec(view, tmpVecA);
      stroke.getLast().toVec(view, tmpVecB);

      // The cross product of the two homogeneous end points gives the line through them, which is
      // then measured against the preselected line.
      joinVec.setCross(tmpVecA, tmpVecB);
      presel.line(0).construction.getMetric().angle(joinVec, 
                                         presel.line(0).coord,
                                         complex);
      // Guarded so the string is only built when debug logging is on.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("complex = " + complex + "; "
                     + "tmp = " + tmpVecA + "; "
                     + "tmp2 = " + tmpVecB + "; "
                     + "join = " + joinVec + "; "
                     + "presel.line(0).coord = " + presel.line(0).coord);
      }
      
      // reduce the angle to at most PI
      double angle = complex.getRealPart();
      while (angle > Math.PI) {
        angle -= Math.PI;
      }
      
      // A diff near 0 means nearly perpendicular, near PI/2 nearly parallel. With maxAngleDiff
      // 0.5, angle 1.4 gives diff 0.17 (VERTICAL); angle 0.2 gives diff 1.37, which is 0.2 off
      // PI/2 (HORIZONTAL); angle 0.8 matches neither and keeps LINE or POLYLINE.
      double diff = Math.abs(angle - Math.PI / 2);
      if (diff < maxAngleDiff) {
        state = STATE_VERTICAL;
        line1 = presel.line(0);
      } else if (Math.abs(diff - Math.PI / 2) < maxAngleDiff) {
        state = STATE_HORIZONTAL;
        line1 = presel.line(0);
      }

      if (state == STATE_VERTICAL || state == STATE_HORIZONTAL) {
        ElementCollection through = ThroughDistiller.getObjects(stroke);
        // The first crossed point anchors the construction; null makes execute derive one.
        if (through.pointCount() > 0) {
          point = through.point(0);
        } else {
          point = null;
        }
      }
    } else if (presel.lineCount() == 2) {
      line1 = presel.line(0);
      line2 = presel.line(1);
      stroke.getFirst().toVec(view, tmpVecA);

      // Records 1 or 0 for the side of each line the first point lies on, then the same for the
      // last point after tmpVecA is overwritten.
      int aSide = (sideOf(line1, tmpVecA) > 0 ? 1 : 0);
      int bSide = (sideOf(line2, tmpVecA) > 0 ? 1 : 0);
      stroke.getLast().toVec(view, tmpVecA);
      int aSide2 = (sideOf(line1, tmpVecA) > 0 ? 1 : 0);
      int bSide2 = (sideOf(line2, tmpVecA) > 0 ? 1 : 0);

      // The two lines' coordinates are combined into their meeting point, mapped to the screen and
      // measured squared from the stroke's start.
      diffVec.set(line1.coord).multiplyQuaternion(line2.coord);
      view.mapVecToPoint(diffVec, tmpPoint);
      double dist = stroke.getFirst().distanceSq((int)tmpPoint.x,
                                (int)tmpPoint.y);

      // the stroke crosses both lines, or it starts near their intersection
      if ((aSide == (aSide2 == 0 ? 1 : 0)
           && bSide == (bSide2 == 0 ? 1 : 0)) || dist < minDistanceSq) {
        // Comparing with the flipped flag is the same as aSide != aSide2, so each line must
        // separate the start from the end. If neither condition holds, state stays LINE or
        // POLYLINE.
        state = STATE_PAIR;
      } 
    } 
    // Every one-segment stroke within the deviation limit scores 100, whatever state it got.
    return 100;
  }

  /**
   * Draws a preview for each state; STATE_NONE draws nothing.
   */
  @Override
  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.blue); 
    if (state == STATE_LINE) {
      g.drawLine(x + 6, y + 6, x + w - 6, y + h - 6);
    } else if (state == STATE_POLYLINE) {
      g.drawLine(x + 2, y + 2, x + w - 1, y + h - 1);
    } else if (state == STATE_PAIR) {
      g.drawLine(x + 2, y + 2, x + w - 1, y + h - 1);
      g.setColor(Color.black);
      g.drawLine(x + w / 2, y + 2, x + w / 2, y + h - 1);
      g.drawLine(x + 2, y + h / 2, x + w - 1, y + h / 2);
    } else if (state == STATE_HORIZONTAL) {
      g.drawLine(x + 6, y + 10, x + w - 6, y + h - 6);
      g.setColor(Color.black);
      g.drawLine(x + 6, y + 6, x + w - 6, y + h - 10);
    } else if (state == STATE_VERTICAL) {
      g.drawLine(x + 6, y + h / 2, x + w - 6, y + h / 2);
      g.setColor(Color.black);
      g.drawLine(x + w / 2, y + 6, x + w / 2, y + h - 6);
    } 
  }

  @Override
  public void execute(Dispatcher port, ViewPort view) {
    PGElement res;
    Segments segs = SegmentizerDistiller.getSegments(stroke.getStroke());

    // Picks or creates points at both stroke ends, sizes them from the segmentizer and joins them;
    // only STATE_LINE gets clip mode 2.
    if (state == STATE_LINE || state == STATE_POLYLINE) {
      ScribblePoint ps = stroke.getStroke().getFirst();
      PGElement pa = 
        pickPoint(view, port, ps.getX(), ps.getY());
      pa.style.setSize((double) segs.computeLevel(0, 3));
      pa.construction.update();

      ScribblePoint pe = stroke.getStroke().getLast();
      PGElement pb = 
        pickPoint(view, port, pe.getX(), pe.getY());
      pb.style.setSize((double) segs.computeLevel(1, 3));
      pb.construction.update();

      res = join(port, pa, pb);
      if (state == STATE_LINE) {
        res.style.setClipMode(2);
      }

    } else if (state == STATE_PAIR) {
      // Bisects line1 and line2 using tmpVecA, which still holds the last stroke point written by
      // score().
      stroke.getStroke().getLast().project(stroke.getStroke().getView());

      res = angleBisector(port, line1, line2, tmpVecA);

    } else if (state == STATE_CROSS) {
      ScribblePoint ps = stroke.getStroke().getLast();
      stroke.getStroke().getView().mapVecFromPixel(ps.getX(), ps.getY(), tmpVecA);

      res = throughPoint(port, point, tmpVecA);

    } else if (state == STATE_VERTICAL) {
      if (point == null) {
        // Without a crossed point, takes the stroke's middle sample, builds the orthogonal to
        // line1 through it and intersects that with line1; the foot of the perpendicular is picked
        // as the new point.
        ScribblePoint ps = stroke.getStroke().getPoint(stroke.getStroke().getPointCount() / 2);

        ps.toVec(view, tmpVecA);
        port.geometry.getMetric().orthogonal(line1.coord, tmpVecA, tmpVecB);
        tmpVecB.multiplyQuaternion(line1.coord).normalizeThird();
        Point res_point= new Point();
        view.mapVecToPixel(tmpVecB, res_point);
        point = pickPoint(view, port, (int)res_point.getX(),
                               (int)res_point.getY());
      }

      res = orthogonal(port, line1, point);
      
    } else if (state == STATE_HORIZONTAL) {
      if (point == null) {
        ScribblePoint ps = stroke.getStroke().getPoint(stroke.getStroke().getPointCount() / 2);
        // The parallel goes through a point picked at the stroke's middle sample.
        point = pickPoint(view, port, ps.getX(), ps.getY());
      }
      res = parallel(port, line1, point);

    } else {
      // Reached when state is STATE_NONE, for example when execute runs after a rejected stroke.
      throw new IllegalStateException("Unknown State. "
                                      + "Morgan said that this cannot happen.");
    } 

    // Same finishing steps as the circle: animate, recompute, refresh and clear the selection.
    res.animate(stroke.getAnimation(), port);

    port.geometry.recalc();
    Application.scheduler.refresh(port);
    port.actionLog.select(null);
  }

  @Override
  public String getName() { return "scribble.line"; }
}
