/*
 * Looks for an arrow-like stroke: two straight segments plus exactly one line that the stroke
 * passes through, as found by the two distillers it lists as recognizers. For such a stroke it
 * measures the angle between each segment and that line and logs both. analyze returns 0 on every
 * path, and construct and paint do nothing.
 */
package scribble;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.Stroke2;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class ArrowAnalyzer extends AbstractAnalyzer {
  private final static Logger log2 = Logger.getLogger("de.telnetec.strokes.analyzer.ArrowA");
  /**
   * Reused for the world-coordinate ends of each segment in turn.
   */
  private Vec start = new Vec(0.0D, 0.0D, 0.0D);
  private Vec end = new Vec(0.0D, 0.0D, 0.0D);

  public int analyze() {
    Stroke2 s = this.stroke.getStroke();

    Segments sl = SegmentizerDistiller.getSegments(s);
    if (sl.getSegmentCount() != 2) {
      return 0;
    }

    ElementCollection through = ThroughDistiller.getObjects(s);
    if (through.size() != 1) {
      return 0;
    }

    ViewPort vp = s.getView();
    // Segment 0's end points are converted with the stroke's view; segment 1's end points
    // overwrite them before ang2 is computed.
    s.getPoint(sl.getStartIndex(0)).toWorld(vp, this.start);
    s.getPoint(sl.getEndIndex(0)).toWorld(vp, this.end);
    PGLine line = through.getLine(0);
    
    double ang1 = angleBetween(this.start, this.end, line);
    s.getPoint(sl.getStartIndex(1)).toWorld(vp, this.start);
    s.getPoint(sl.getEndIndex(1)).toWorld(vp, this.end);
    
    double ang2 = angleBetween(this.start, this.end, line);
    log2.debug("ang1 = " + ang1 + "; ang2 = " + ang2);
    log2.debug("" + line.getDefinition());

    return 0;
  }

  private Vec tmpVec = new Vec(0.0D, 0.0D, 0.0D);
  private Complex complex = new Complex();

  /**
   * The cross product of two homogeneous points is the line through them. The angle between that
   * line and the given one is computed in the metric of the line's construction, and its real part
   * is returned. line.construction must not be null.
   */
  private double angleBetween(Vec startV, Vec endV, PGLine line) {
    this.tmpVec.setCross(startV, endV);
    line.construction.getMetric().angle(this.tmpVec, line.coordinates, this.complex);
    return this.complex.real;
  }

  public void paint(Graphics2D g, int x, int y, int width, int height) {
  }

  public void construct(Dispatcher dispatcher, ViewPort view) {
  }
  
  private AnalyzerOverlay[] recognizers = new AnalyzerOverlay[] {new SegmentizerDistiller(), new ThroughDistiller() };
  
  public AnalyzerOverlay[] getRecognizers() {
    return recognizers;
  }

  public String getKey() {
    return "scribble.arrow";
  }
}
