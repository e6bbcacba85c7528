package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * New points are drawn in the default point colour (red), a new line in the line colour (blue),
 * also after a drag.
 */
public class ColorsTest extends ViewTestBase {

  @Test
  public void newPointIsRedAndNewLineBlue() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(300, 200, 300, 200);
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 300, 200);
    // and after a point is moved
    use("modes.Move()");
    drag(100, 100, 100, 140);
    BufferedImage image = view.renderToImage(1.0);
    assertEquals(Color.red.getRGB(), image.getRGB(100, 140));
    Color line = new Color(image.getRGB(200, 170));
    assertTrue("line drawn in " + line, line.getBlue() > 200 && line.getRed() < 100 && line.getGreen() < 100);
  }
}
