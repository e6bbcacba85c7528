package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGPoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Function Plot: a click opens the formula dialog, and its Plot button draws the graph of x; a
 * Transformation by Function made there is one step of the undo history.
 */
public class FunctionPlotTest extends ViewTestBase {

  /** Types the formula into the open dialog and presses the button with the given label. */
  static void press(Container c, String formula, String button) {
    for (Component k : c.getComponents()) {
      if (k instanceof JTextComponent) {
        ((JTextComponent) k).setText(formula);
      } else if (k instanceof AbstractButton && button.equals(((AbstractButton) k).getText())) {
        ((AbstractButton) k).doClick();
      } else if (k instanceof Container) {
        press((Container) k, formula, button);
      }
    }
  }

  /** Whether the painted view differs from its background near the point (x, y). */
  private boolean drawnAt(BufferedImage image, double x, double y) {
    Point p = new Point();
    // the views keep y negated, as the plot does
    view.coordsToPixel(x, -y, 1, p);
    int background = image.getRGB(5, image.getHeight() - 5);
    for (int i = -1; i <= 1; i++) {
      for (int j = -1; j <= 1; j++) {
        if (image.getRGB(p.x + i, p.y + j) != background) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void plotOfX() throws Exception {
    use("modes.SingleAdd()");
    drag(600, 300, 600, 300);
    use("modes.AddFunction()");
    drag(600, 40, 600, 40);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != SwingUtilities.getWindowAncestor(view)) {
          press(w, "x", "Plot");
        }
      }
    });
    settle();
    // the construction keeps its point beside the new plot
    assertEquals(2, d.geometry.elements.size());

    BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      Graphics2D g = image.createGraphics();
      view.paint(g);
      g.dispose();
    });
    assertTrue(drawnAt(image, 1, 1));
    assertTrue(drawnAt(image, 2, 2));
    assertTrue(!drawnAt(image, 2, 1));
  }

  @Test
  public void undoTakesBackATransformationByFunctionAlone() throws Exception {
    use("modes.SingleAdd()");
    drag(600, 300, 600, 300);
    use("modes.AddTrFunction()");
    drag(600, 40, 600, 40);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != SwingUtilities.getWindowAncestor(view)) {
          press(w, "#+[1,0]", "OK");
        }
      }
    });
    settle();
    int built = d.geometry.elements.size();
    assertTrue(built > 1);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    // the point made before stays, alone
    assertEquals(1, d.geometry.elements.size());
    assertTrue(d.geometry.elements.get(0) instanceof PGPoint);
  }
}
