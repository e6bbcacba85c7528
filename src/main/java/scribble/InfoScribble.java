/*
 * Recognizes a short two-segment stroke that ends near its start and answers it by opening an
 * inspector mode at the stroke's end. score() needs the port set through setPort, since it first
 * rejects an empty geometry. execute() loads the mode, makes it pending and replays a left click
 * at the stroke's last pixel.
 */
package scribble;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.AnalyzerOverlay;
import de.telnetec.strokes.ScribblePoint;
import de.telnetec.strokes.Stroke2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class InfoScribble extends AbstractAnalyzer {
  private AnalyzerOverlay[] strokes = {
    new SegmentizerDistiller()
  };
  /**
   * Allowed deviation of each segment's normal y from 1, and the 15 px limit between the stroke's
   * ends, kept squared as 225.
   */
  private static final double TOLERANCE = 0.15;
  private static final int MAX_DIST_SQUARED = 15 * 15;

  private Dispatcher port;

  @Override
  public String getName() { return "scribble.getinfo"; }

  @Override
  public void setPort(Dispatcher p) {
    port = p;
  }
  private static final double MAX_LENGTH_RATIO = 0.3;

  @Override
  public int score() {
    if (port.geometry.getElements().isEmpty()) {
      return 0;
    }
    Stroke2 stroke = this.stroke.getStroke();
    Segments segs = SegmentizerDistiller.getSegments(stroke);
    if (segs.getSegmentCount() != 2) {
      return 0;
    }
    // The segmentizer's largest deviation must stay within 0.3.
    if (segs.getMaxDist() > MAX_LENGTH_RATIO) {
      return 0;
    }
    // The first segment's negated normal and the second segment's normal must both point along +y
    // within 0.15: a value of 0.9 passes, 0.8 fails.
    if (Math.abs(segs.getNegatedNormalY(0) - 1) > TOLERANCE
        || Math.abs(segs.getNormalY(1) - 1) > TOLERANCE) {
      return 0;
    }
    if (stroke.getFirst().distanceSqTo(stroke.getLast()) 
        > MAX_DIST_SQUARED) {
      return 0;
    }
    // 105 is higher than the 100 and 95 returned by the line and circle analyzers.
    return 105;
  }

  @Override
  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.black);
    g.drawString("Info", x + 2, y + 22);
  }

  private Vec tmpVec6 = new Vec(0.0, 0.0, 0.0);

  @Override
  public void execute(Dispatcher port, ViewPort view) {
    Mode mi = (Mode) port.modeLoader.load("toolkit.flowmenu.FlowMenuInspector()");

    ScribblePoint p = stroke.getStroke().getLast();
    view.mapVecFromPixel(p.getX(), p.getY(), tmpVec6);
    // simulate a click at the end of the stroke
    MouseEvent me = new MouseEvent(view, 0, 
                                   System.currentTimeMillis(),
                                   MouseEvent.BUTTON1_MASK, 
                                   p.getX(), p.getY(), 1, false);

    GenericListener gl = GenericListener.forView(port);

    gl.setPendingMode(mi);

    gl.mousePressed(me);
    gl.mouseReleased(me);
  }

  @Override
  public AnalyzerOverlay[] getRequiredStrokes() {
    return strokes;
  }
}
