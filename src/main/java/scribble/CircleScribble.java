/*
 * Recognizes a roughly closed round stroke as a circle and builds a circle construction from it.
 * score() rejects the stroke unless it has a valid rotation direction, ends within radius pixels
 * of where it began, and keeps a narrow spread of center distances. It then runs findEndpoints and
 * classifyPoints, which read the preselected and crossed points and record them in firstPoint,
 * secondPoint and thirdPoint along with a state. execute() must follow a successful score(),
 * because it chooses the construction from that state and those points, and drawIcon shows the
 * same state as dots on a circle.
 */
package scribble;

import de.telnetec.Application;
import de.telnetec.animations.StrokeAnimation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IntSliderAttribute;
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

public class CircleScribble extends AbstractAnalyzer {

  /**
   * Progress of the match: NONE after a rejected stroke, FIRST once accepted, SECOND when a
   * preselected point lies near the center, THIRD when a point on the circle is known, FOURTH for
   * both, and FIFTH for three crossed points.
   */
  private int state = STATE_NONE;
  private static final int STATE_NONE = 0;
  private static final int STATE_FIRST = 1;
  private static final int STATE_SECOND = 2;
  private static final int STATE_THIRD = 3;
  private static final int STATE_FOURTH = 4;
  private static final int STATE_FIFTH = 5;

  /**
   * Set by score(). firstPoint is the center in SECOND and FOURTH but the point on the circle in
   * THIRD; secondPoint is the point on the circle in FOURTH.
   */
  private PGPoint firstPoint, secondPoint, thirdPoint;

  public CircleScribble() {
    // Limits are kept squared so they can be compared with squared values without roots. A radius
    // of 30 gives a tolerance of (3·30)² = 8100, so a preselected point counts as the center
    // within 90 px.
    maxDiffSquared = 150 * 150;
    radius = 30;
    toleranceSquared = radius * radius * 3 * 3;
    circlePoint = new Vec(0, 0, 0);
  }

  private int maxDiffSquared;
  private int radius;
  private int toleranceSquared;
  /**
   * Scratch output of execute(): the world point on the circle's rim that sets the radius.
   */
  private Vec circlePoint;

  /**
   * Inspector sliders whose keys getSetting and setSetting match; maxdiff spans 50 to 300 and
   * startend spans 10 to 100.
   */
  public static Attribute MAX_DIFF_SETTING =
    new IntSliderAttribute(9, 53, 1,
           "scribble.circle.maxdiff", 50, 300);

  public static Attribute START_END_SETTING =  
    new IntSliderAttribute(9, 53, 2,
           "scribble.circle.startend", 10, 100);

  /**
   * Shared by all instances and filled once by the static block: the inherited properties first,
   * then the two sliders.
   */
  protected static Vector SETTINGS = new Vector();

  static {
    SETTINGS.addAll(AbstractAnalyzer.propertyList);
    SETTINGS.add(MAX_DIFF_SETTING);
    SETTINGS.add(START_END_SETTING);
  }

  @Override
  public Vector<Attribute> getSettings() { return SETTINGS; }

  @Override
  public Object getSetting(Attribute a) throws AttributeException {
    String name = a.getKey();
    if ("scribble.circle.maxdiff".equals(name)) {
      // Undoes the squaring, so a stored 22500 reads back as 150; the int cast truncates values
      // that are not perfect squares.
      return (int)Math.sqrt(maxDiffSquared);
    } else if ("scribble.circle.startend".equals(name)) {
      return radius;
    } else {
      return super.getSetting(a);
    }
  }

  @Override
  public void setSetting(Attribute a, AttributeValue av) 
    throws AttributeException {
    String name = a.getKey();
    if ("scribble.circle.maxdiff".equals(name)) {
      // Squared on store, so 200 becomes 40000.
      maxDiffSquared = av.getInt() * av.getInt();
    } else if ("scribble.circle.startend".equals(name)) {
      radius = av.getInt();
      // The tolerance follows the radius: 20 gives (3·20)² = 3600, which is 60 px.
      toleranceSquared = radius * radius * 3 * 3;
    } else {
      super.setSetting(a, av);
    }
  }

  @Override
  public void reset(ScribbleLayer stroke) {
    // Clears the match so a stale state from the previous stroke cannot reach drawIcon or execute.
    state = STATE_NONE;
    super.reset(stroke);
  }

  /**
   * Scratch pixel buffers reused by findEndpoints and classifyPoints instead of allocating one per
   * point.
   */
  private Point tmpPoint = new Point();
  private Point tmpPoint2 = new Point();

  @Override
  public int score() {
    // Each rejection below resets state to NONE, so drawIcon then draws a plain circle without
    // dots.
    Stroke2 stroke = this.stroke.getStroke();
    RotDirInfo direction = RotDirDistiller.getRotDir(stroke);
    if (!direction.isValid()) {
      state = STATE_NONE;
      return 0;
    }
    // start and end of the stroke must be close together
    if (stroke.getLast().distanceSqTo(stroke.getFirst()) > radius * radius){
      state = STATE_NONE;
      return 0;
    }
    CenterData cd = CenterDistiller.getCenter(stroke);
    // Rejects uneven strokes: the farthest and nearest center distances may differ by at most
    // maxDiffSquared.
    if (cd.maxDist - cd.minDist > maxDiffSquared) {
      state = STATE_NONE;
      return 0;
    }
    state = STATE_FIRST;
    // findEndpoints must run first, because it may move state past FIRST and classifyPoints only
    // upgrades from FIRST or SECOND.
    findEndpoints(stroke, cd);
    classifyPoints(stroke);
    // Any stroke that gets this far scores 95, whatever points were found.
    return 95;
  }

  /**
   * Adds points the stroke passes through to what findEndpoints found. A single crossed point
   * becomes the point on the circle (FIRST→THIRD, SECOND→FOURTH), and exactly three crossed points
   * give FIFTH, but only from FIRST. Otherwise, while state is still FIRST or SECOND, it searches
   * the crossed points for one near the stroke's start, then one near its end.
   */
  private void classifyPoints(Stroke2 stroke) {
    ElementCollection presel = ThroughDistiller.getObjects(stroke);
    if (presel.pointCount() == 1) {
      if (state == STATE_FIRST) {
        state = STATE_THIRD;
        firstPoint = presel.point(0);
      } else if (state == STATE_SECOND) {
        state = STATE_FOURTH;
        secondPoint = presel.point(0);
      }
    } else if (presel.pointCount() == 3) {
      if (state == STATE_FIRST) {
        state = STATE_FIFTH;
        firstPoint = presel.point(0);
        secondPoint = presel.point(1);
        thirdPoint = presel.point(2);
      }
    }

    if ((state == STATE_FIRST || state == STATE_SECOND) 
        && presel.pointCount() > 0) {
      
      // prefer a point near the start of the stroke, then one near its end
      PGPoint best = null;
      // The loop keeps the last match within radius, not the nearest one, so if two points both
      // lie within 30 px of the start, the later one in the collection wins.
      for (int i = 0; i < presel.pointCount(); i++) {
        PGPoint p = presel.point(i);
        // Points are compared in pixels, mapped into tmpPoint through the stroke's view.
        stroke.getView().mapVecToPixel(p.coord, tmpPoint);
        if (stroke.getFirst().distanceSq(tmpPoint.x, tmpPoint.y) 
            < radius * radius) {
          best = p;
        }
      }
      if (best == null) {
        for (int i = 0; i < presel.pointCount(); i++) {
          PGPoint p = presel.point(i);
          stroke.getView().mapVecToPixel(p.coord, tmpPoint);
          if (stroke.getLast().distanceSq(tmpPoint.x, tmpPoint.y) 
              < radius * radius) {
            best = p;
          }
        }
      }
      if (best != null) {
        if (state == STATE_FIRST) {
          state = STATE_THIRD;
          firstPoint = best;
        } else if (state == STATE_SECOND) {
          state = STATE_FOURTH;
          secondPoint = best;
        }
      }
    }
  }


  /**
   * Reads the preselection and the crossed set to fix the construction. One preselected point
   * becomes the center (SECOND) if it lies within toleranceSquared of the estimated center, and
   * the point on the circle (THIRD) if the stroke crosses it. Two points give FOURTH when one is
   * crossed and the other lies near the center; three give FIFTH only if all are crossed.
   */
  private void findEndpoints(Stroke2 stroke, CenterData cd) {
    ElementCollection presel = stroke.getPreselection();
    ElementCollection through = ThroughDistiller.getObjects(stroke);
    if (presel.pointCount() == 1 ) {
      PGPoint p1 = presel.point(0);
      stroke.getView().mapVecToPixel(p1.coord, tmpPoint);
      if (squaredDistance(cd.x, cd.y, tmpPoint.x, tmpPoint.y) < toleranceSquared){
        state = STATE_SECOND;
        firstPoint = p1;
      } if (through.contains(p1)) {
        state = STATE_THIRD;
          firstPoint = p1;
      }
    } else if (presel.pointCount() == 2) {
      PGPoint p1 = presel.point(0);
      PGPoint p2 = presel.point(1);
      stroke.getView().mapVecToPixel(p1.coord, tmpPoint);
      stroke.getView().mapVecToPixel(p2.coord, tmpPoint2);
      double d1 = squaredDistance(tmpPoint.x, tmpPoint.y, cd.x, cd.y);
      double d2 = squaredDistance(tmpPoint2.x, tmpPoint2.y, cd.x, cd.y);
      // The point near the center becomes firstPoint and the crossed one secondPoint, matching
      // circleByCenter's order in execute. p1 is tested first, so if both pairings hold, the first
      // one wins.
      if (through.contains(p1) && d2 < toleranceSquared) {
        state = STATE_FOURTH;
        firstPoint = p2;
        secondPoint = p1;
      } else if (through.contains(p2) && d1 < toleranceSquared) {
        state = STATE_FOURTH;
        firstPoint = p1;
        secondPoint = p2;
      }
    } else if (presel.pointCount() == 3) {
      PGPoint p1 = presel.point(0);
      PGPoint p2 = presel.point(1);
      PGPoint p3 = presel.point(2);
      if (through.contains(p1) && through.contains(p2) && through.contains(p3)) {
        state = STATE_FIFTH;
        firstPoint = p1;
        secondPoint = p2;
        thirdPoint = p3;
      }
    }
  }

  /**
   * Fits a circle of diameter r into the icon box, centered along the longer side: w=20 and h=30
   * give r=16 at (x+2, y+7). Dots mark known points: the center for SECOND and FOURTH, the left
   * rim for THIRD and FOURTH, and the left, top and right rim for FIFTH.
   */
  @Override
  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.blue);
    int r;
    int xc, yc;
    if (w < h) {
      r = w - 4;
      xc = x + 2;
      yc = y + (h - w) / 2 + 2;
    } else {
      r = h - 4;
      xc = x + (w - h) / 2 + 2;
      yc = y + 2;
    }
    g.drawOval(xc, yc, r, r);
    if (state == STATE_SECOND || state == STATE_FOURTH) {
      g.setColor(Color.black);
      g.fillOval(xc + r / 2 - 2, yc + r / 2 - 2, 4, 4);
    }
    if (state == STATE_THIRD || state == STATE_FOURTH) {
      g.setColor(Color.black);
      g.fillOval(xc - 2, yc + r / 2 - 2, 4, 4);
    }
    if (state == STATE_FIFTH) {
      g.setColor(Color.black);
      g.fillOval(xc - 2, yc + r / 2 - 2, 4, 4);
      g.fillOval(xc + r / 2 - 2, yc - 2, 4, 4);
      g.fillOval(xc + r - 2, yc + r / 2 - 2, 4, 4);
    }
  }

  private Vec tmpVecA = new Vec(0, 0, 0);
  private Vec tmpVecB = new Vec(0, 0, 0);

  /**
   * Rebuilds the center estimate, maps the stroke's first pixel to tmpVecB, the center to tmpVecA
   * and a rim point to circlePoint, then aims the stroke animation and creates the circle chosen
   * by state.
   */
  @Override
  public void execute(Dispatcher port, ViewPort view) {
    PGElement res;
    CenterData cd = CenterDistiller.getCenter(stroke.getStroke());
    ScribblePoint ps = stroke.pointAt(0);
    view.mapVecFromPixel(ps.getX(), ps.getY(), tmpVecB);
    view.mapVecFromPixel(cd.x, cd.y, tmpVecA);
    // A point on the circle: sqrt(avgDist) px to the right of the estimated center.
    view.mapVecFromPixel(cd.x + Math.sqrt(cd.avgDist), cd.y, circlePoint);
    StrokeAnimation anim = stroke.getAnimation();

    // All three are normalized in place before their x and y components are combined for the
    // animation target.
    tmpVecB.normalizeThird();
    circlePoint.normalizeThird();
    tmpVecA.normalizeThird();

    // The target is the offset from the stroke start to the center, plus the x distance from the
    // center to the rim point.
    anim.setTarget(tmpVecA.x - tmpVecB.x,
                       tmpVecA.y - tmpVecB.y,
                       -tmpVecA.x + circlePoint.x);
    // FIFTH: circle through three points. FOURTH: center firstPoint through secondPoint. THIRD:
    // new center picked at the estimate, through firstPoint. SECOND: center firstPoint with the
    // radius taken from circlePoint. NONE or FIRST: new center at the estimate with that radius.
    if (state == STATE_FIFTH) {
      res = circleBy3(port, firstPoint, secondPoint, thirdPoint);
    } else if (state == STATE_FOURTH) {
      res = circleByCenter(port, firstPoint, secondPoint);
    } else if (state == STATE_THIRD) {
      res = circleByCenter(port, pickPoint(view, port, cd.x, cd.y), firstPoint);
    }  else if (state == STATE_SECOND) {
      res = circleByRadius(port, firstPoint, circlePoint);
    } else {
      res = circleByRadius(port, pickPoint(view, port, cd.x, cd.y), circlePoint);
    }

    // After building: animate the result, recompute the geometry, refresh the view and clear the
    // action log selection.
    res.animate(anim, port);

    port.geometry.recalc();
    Application.scheduler.refresh(port);
    port.actionLog.select(null);
  }

  /**
   * Overlays this analyzer reports as required; score() and execute() read their results through
   * the static getters of these three distillers.
   */
  private static final AnalyzerOverlay[] REQUIRED_STROKES = {
    new CenterDistiller(),
    new RotDirDistiller(),
    new ThroughDistiller()
  };

  @Override
  public AnalyzerOverlay[] getRequiredStrokes() {
    return REQUIRED_STROKES;
  }

  @Override
  public String getName() { return "scribble.circle"; }
}
