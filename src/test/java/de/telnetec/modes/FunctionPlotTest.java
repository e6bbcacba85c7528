package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TextDockable;
import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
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

  /** The view as painted now. */
  private BufferedImage painted() throws Exception {
    BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      Graphics2D g = image.createGraphics();
      view.paint(g);
      g.dispose();
    });
    return image;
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

    BufferedImage image = painted();
    assertTrue(drawnAt(image, 1, 1));
    assertTrue(drawnAt(image, 2, 2));
    assertTrue(!drawnAt(image, 2, 1));
  }

  /** A distance text clicked while the dialog is open gives the distance's name, which a plot can use. */
  @Test
  public void plotOfAMeasuredDistance() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 300, 100, 300);
    drag(300, 300, 300, 300);
    use("modes.DefineMeasure()");
    mouse(MouseEvent.MOUSE_MOVED, 100, 300);
    mouse(MouseEvent.MOUSE_MOVED, 300, 300);
    drag(300, 300, 300, 300);
    use("modes.AddFunction()");
    drag(600, 40, 600, 40);
    Point t = new Point();
    SwingUtilities.invokeAndWait(() -> {
      for (int y = 250; y < 320 && t.y == 0; y++) {
        for (int x = 150; x < 260 && t.y == 0; x++) {
          if (view.findElement(TextDockable.class, x, y, true) != null) {
            t.setLocation(x + 3, y + 3);
          }
        }
      }
    });
    drag(t.x, t.y, t.x, t.y);
    Vec a = world(100, 300), b = world(300, 300);
    double distance = Math.hypot(a.x / a.z - b.x / b.z, a.y / a.z - b.y / b.z);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != SwingUtilities.getWindowAncestor(view)) {
          String name = ((JTextComponent) find(w, JTextComponent.class)).getText();
          press(w, name + "*x/" + distance, "Plot");
        }
      }
    });
    settle();
    BufferedImage image = painted();
    assertTrue(drawnAt(image, 1, 1));
    assertTrue(!drawnAt(image, 2, 1));
  }

  /** The first component of the given class inside c. */
  private static Component find(Container c, Class<?> type) {
    for (Component k : c.getComponents()) {
      Component found = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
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
