package de.telnetec.strokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.ViewTestBase;

import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * Draws freehand strokes with the scribble mode: its layer feeds each point to the analyzers, and
 * the best one constructs what the stroke stands for.
 */
public class ScribbleTest extends ViewTestBase {

  /** A stroke through the given pixels: press at the first, drags, release at the last. */
  private void stroke(int[][] pts) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, pts[0][0], pts[0][1]);
    for (int i = 1; i < pts.length - 1; i++) {
      mouse(MouseEvent.MOUSE_DRAGGED, pts[i][0], pts[i][1]);
    }
    mouse(MouseEvent.MOUSE_RELEASED, pts[pts.length - 1][0], pts[pts.length - 1][1]);
    settle();
  }

  @Test
  public void circleAndLineStrokes() throws Exception {
    use("strokes.ScribbleD()");
    ScribbleMode mode = (ScribbleMode) d.primaryMode.getActive();

    int[][] circle = new int[41][];
    for (int i = 0; i <= 40; i++) {
      double t = 2 * Math.PI * i / 40;
      circle[i] = new int[] {340 + (int) Math.round(100 * Math.cos(t)), 175 + (int) Math.round(100 * Math.sin(t))};
    }
    stroke(circle);
    assertTrue(mode.getBestAnalyzer() instanceof scribble.CircleScribble);
    // the circle and its center are constructed
    assertEquals(2, d.geometry.elements.size());
    assertTrue(d.geometry.elements.get(1) instanceof PGConic);
    Vec center = ((PGPoint) d.geometry.elements.get(0)).coords, expected = world(340, 175);
    assertEquals(expected.getXR(), center.getXR() / center.getZR(), 0.2);
    assertEquals(expected.getYR(), center.getYR() / center.getZR(), 0.2);

    int[][] line = new int[21][];
    for (int i = 0; i <= 20; i++) {
      line[i] = new int[] {100 + 20 * i, 300 - 10 * i};
    }
    stroke(line);
    assertTrue(mode.getBestAnalyzer() instanceof scribble.LineScribble);
    assertEquals(5, d.geometry.elements.size());
    assertTrue(d.geometry.elements.lastElement() instanceof PGLine);
  }
}
