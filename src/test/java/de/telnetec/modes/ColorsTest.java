package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.toolkit.ColorTheme;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * New points are drawn in the default point colour (red), a new line in the line colour (blue),
 * also after a drag; a new circle in the line colour too.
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

  @Test
  public void newCircleIsBlue() throws Exception {
    use("modes.MultiAdd(algorithms.CircleMP)");
    drag(200, 150, 280, 150);
    BufferedImage image = view.renderToImage(1.0);
    // the blue line on its dark border, not the border alone
    boolean blue = false;
    for (int x = 114; x <= 126; x++) {
      Color c = new Color(image.getRGB(x, 150));
      blue |= c.getBlue() > c.getRed() + 80 && c.getGreen() < 60;
    }
    assertTrue("circle drawn in its colour", blue);
  }

  /** The highlight colour set through its palette slot, as a colour button sets it, stays. */
  @Test
  public void theHighlightSlotKeepsTheColourSetThere() {
    d.colorPalette.setColor(ColorTheme.HIGHLIGHT_INDEX, Color.magenta);
    assertEquals(Color.magenta, d.colorPalette.getColor(ColorTheme.HIGHLIGHT_INDEX));
    assertEquals(Color.magenta, d.colorPalette.getHighlight());
  }
}
