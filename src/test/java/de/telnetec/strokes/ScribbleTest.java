package de.telnetec.strokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.modes.ViewTestBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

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

  /**
   * Stroke Mode Switch takes a round stroke for the circle sign only when its ends meet: one that
   * leaves a sixth of the circle open switches to nothing.
   */
  @Test
  public void theModeSwitcherTakesOnlyAClosedRoundStrokeForACircle() throws Exception {
    use("strokes.ScribbleModeSwitcherMode()");
    Mode circleMode = d.modeLoader.getMode("modes.MultiAdd(algorithms.CircleMP)", null);
    stroke(arc(300));
    assertNotSame(circleMode, d.primaryMode.getActive());
    stroke(arc(360));
    assertSame(circleMode, d.primaryMode.getActive());
  }

  /** The pixels of an arc of radius 100 around (340, 175), over the given degrees. */
  private static int[][] arc(int degrees) {
    int[][] pts = new int[degrees / 10 + 1][];
    for (int i = 0; i < pts.length; i++) {
      double t = Math.toRadians(10 * i);
      pts[i] = new int[] {340 + (int) Math.round(100 * Math.cos(t)), 175 + (int) Math.round(100 * Math.sin(t))};
    }
    return pts;
  }

  /**
   * A stroke of Freehand Construction stays drawn where it was drawn, in the pen's colour, and
   * Undo takes it away.
   */
  @Test
  public void aFreehandConstructionStrokeIsDrawn() throws Exception {
    use("modes.ScribbleBB()");
    int[][] line = new int[21][];
    for (int i = 0; i <= 20; i++) {
      line[i] = new int[] {100 + 10 * i, 300};
    }
    stroke(line);
    // the first pen colour of the palette, white, lightens the view where the stroke ran
    Color ink = new Color(painted().getRGB(250, 300)), background = new Color(painted().getRGB(250, 280));
    assertEquals(Color.white, d.colorPalette.colors[0]);
    assertTrue(ink.getRed() > background.getRed() && ink.getBlue() > background.getBlue());
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals(painted().getRGB(250, 280), painted().getRGB(250, 300));
  }

  /** A copy of a Freehand Construction drawing carries its ink, when the original is gone too. */
  @Test
  public void aPastedFreehandDrawingKeepsItsInk() throws Exception {
    use("modes.ScribbleBB()");
    stroke(new int[][] {{100, 300}, {200, 300}, {300, 300}});
    SwingUtilities.invokeAndWait(() -> {
      d.geometry.selectAllElements();
      d.modeLoader.getAction("actions.Copy()").perform(view, false);
      d.deleteSelected();
      d.modeLoader.getAction("actions.Paste()").perform(view, false);
    });
    settle();
    assertTrue(painted().getRGB(250, 300) != painted().getRGB(250, 280));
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

  /** A press on a point in the Gestures mode drags it, as Move does, and Undo puts it back. */
  @Test
  public void aPointIsDraggedInTheGesturesMode() throws Exception {
    use("modes.SingleAdd()");
    drag(200, 200, 200, 200);
    PGPoint a = (PGPoint) d.geometry.elements.get(0);
    Vec placed = new Vec(a.coords).normalizeThird();
    use("modes.ScribbleJ()");
    drag(200, 200, 300, 250);
    assertEquals(1, d.geometry.elements.size());
    assertEquals(0, new Vec(a.coords).normalizeThird().distance(world(300, 250)), 1e-6);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals(0, new Vec(a.coords).normalizeThird().distance(placed), 1e-6);
  }

  @Test
  public void theStrokeSettingsWindowShowsTextsNotKeys() throws Exception {
    showStrokeSettings();
    List<String> keys = new ArrayList<String>();
    int texts = 0;
    for (Window w : Window.getWindows()) {
      if (w.isShowing()) {
        texts += collectKeys(w, keys);
      }
    }
    assertTrue("only " + texts + " texts", texts > 15);
    assertEquals(new ArrayList<String>(), keys);
  }

  /**
   * A stroke's check box in the Stroke Settings window turns its analyzer off, and shows Undo and
   * Redo; so does an analyzer's setting on another tab.
   */
  @Test
  public void theStrokeSettingsCheckBoxesFollowUndoAndRedo() throws Exception {
    ScribbleMode mode = showStrokeSettings();
    List<AbstractButton> boxes = new ArrayList<AbstractButton>();
    for (Window w : Window.getWindows()) {
      if (w.isShowing()) {
        findBoxes(w, "Line", boxes);
      }
    }
    // the window of this document, opened last
    AbstractButton line = boxes.get(boxes.size() - 1);
    int count = mode.getAnalyzers().size();
    SwingUtilities.invokeAndWait(() -> line.doClick());
    settle();
    assertEquals(count - 1, mode.getAnalyzers().size());
    // Undo and Redo as the toolbar's buttons do them: the mode is reset after each
    SwingUtilities.invokeAndWait(() -> d.modeLoader.getAction("actions.Undo()").perform(view, false));
    settle();
    assertEquals(count, mode.getAnalyzers().size());
    assertTrue(line.isSelected());
    SwingUtilities.invokeAndWait(() -> d.modeLoader.getAction("actions.Redo()").perform(view, false));
    settle();
    assertEquals(count - 1, mode.getAnalyzers().size());
    assertFalse(line.isSelected());
    // a setting of an analyzer, on the Shapes tab, shows the value that Undo gives back
    SwingUtilities.invokeAndWait(() -> InspectorSMConfigurator.getInstance(d).selectTab(1));
    settle();
    boxes.clear();
    for (Window w : Window.getWindows()) {
      if (w.isShowing()) {
        findBoxes(w, "Fill Closed Polygon", boxes);
      }
    }
    AbstractButton fill = boxes.get(boxes.size() - 1);
    boolean filled = fill.isSelected();
    SwingUtilities.invokeAndWait(() -> fill.doClick());
    settle();
    SwingUtilities.invokeAndWait(() -> d.modeLoader.getAction("actions.Undo()").perform(view, false));
    settle();
    assertEquals(filled, fill.isSelected());
  }

  private static void findBoxes(Component c, String text, List<AbstractButton> boxes) {
    if (c instanceof javax.swing.JCheckBox && text.equals(((AbstractButton) c).getText())) {
      boxes.add((AbstractButton) c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        findBoxes(child, text, boxes);
      }
    }
  }

  /** The Stroke Settings window of a scribble mode, opened by its button in the Name tab. */
  private ScribbleMode showStrokeSettings() throws Exception {
    use("strokes.ScribbleD()");
    ScribbleMode mode = (ScribbleMode) d.primaryMode.getActive();
    SwingUtilities.invokeAndWait(() -> {
      try {
        mode.setValue(ScribbleMode.SHOW_INSPECTOR, null);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    settle();
    return mode;
  }

  /** Counts the texts of the labels and buttons in c, and adds those that are keys. */
  private static int collectKeys(Component c, List<String> keys) {
    String text = c instanceof JLabel ? ((JLabel) c).getText()
        : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null;
    int count = text == null || text.isEmpty() ? 0 : 1;
    if (text != null && (text.startsWith("inspector.") || text.startsWith("InspectorGroup"))) {
      keys.add(text);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        count += collectKeys(child, keys);
      }
    }
    return count;
  }
}
