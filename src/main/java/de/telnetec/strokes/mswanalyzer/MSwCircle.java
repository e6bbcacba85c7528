/*
 * Scores a stroke as a circle: 100 when it passes three tests in order, 0 as soon as one fails.
 * The stroke must have an ordered rotation direction, its first and last points must lie close
 * together, and the spread between its largest and smallest distance from the distilled center
 * must stay small. getRecognizers hands out the center and rotation distillers whose static
 * helpers score reads.
 */
package de.telnetec.strokes.mswanalyzer;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.Stroke2;

import org.apache.log4j.Logger;

import scribble.CenterData;
import scribble.CenterDistiller;
import scribble.RotDirDistiller;

@Application
public class MSwCircle extends MSwAnalyzer {

  private static final Logger LOG = Logger
      .getLogger("de.telnetec.strokes.mswanalyzer.MSwCircle");

  /**
   * Largest allowed gap between the stroke's first and last point.
   */
  private static final int MAX_SPAN = 25;

  /**
   * Largest allowed difference of the radii, taken after square roots of maxDist and minDist.
   */
  private static final int MAX_RADIUS_DIFF = 60;

  @Override
  public int score() {
    Stroke2 stroke = getStroke();

    // not ordered? Not a circle.
    if (!RotDirDistiller.getRotDir(stroke).isOrdered()) {
      return 0;
    }
    // end points are distant? Not a circle.
    double d2 = stroke.getLastPoint().distanceSq(stroke.getFirstPoint());
    // The root is used only in the debug message; the test uses the squared value.
    double dist = Math.sqrt(d2);

    // d2 is the squared distance between the end points, and it is checked against 25 * 25 = 625.
    if (d2 > MAX_SPAN * MAX_SPAN) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("distance first - last too large: " + dist);
      }
      return 0;
    }
    CenterData c = CenterDistiller.getCenter(stroke);
    // Example: maxDist 10000 and minDist 2500 give radii 100 and 50, so dr is 50 and the stroke
    // passes the limit of 60.
    double dr = Math.sqrt(c.maxDist) - Math.sqrt(c.minDist);
    if (dr > MAX_RADIUS_DIFF) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("radii differ too much: " + dr);
      }
      return 0;
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Circle recognized.");
    }
    return 100;
  }

  @Override
  public String getId() {
    return "scribble.msw.circle";
  }

  /**
   * The same array is returned on every call for this instance.
   */
  private AnalyzerOverlay[] RECOGNIZERS = { new CenterDistiller(),
      new RotDirDistiller() };

  @Override
  public AnalyzerOverlay[] getRecognizers() {
    return RECOGNIZERS;
  }
}
