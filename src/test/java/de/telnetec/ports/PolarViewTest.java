package de.telnetec.ports;

import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ViewTestBase;

import org.junit.Test;

/** A polar view draws a point as the line with its coordinates and a line as the point. */
public class PolarViewTest extends ViewTestBase {

  @Test
  public void pointsAreDrawnAsLinesAndLinesAsPoints() throws Exception {
    assertTrue(view.getView(new PGPoint(d)) instanceof GenericPoint);
    view.setPolar(true);
    assertTrue(view.getView(new PGPoint(d)) instanceof AbstractLinePort);
    assertTrue(view.getView(new PGLine(d)) instanceof GenericPoint);
  }
}
