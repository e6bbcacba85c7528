package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.AngleMark;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TextDockable;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.FontSetting;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.StyleAttributes;
import de.telnetec.ports.TextPort;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Measures the distance of two points on a line: the text shows the value beside them, follows a
 * drag, and a dragged text goes back on Undo.
 */
public class MeasureTest extends ViewTestBase {

  private double distance(int x1, int y1, int x2, int y2) {
    Vec a = world(x1, y1), b = world(x2, y2);
    return Math.hypot(a.getXR() / a.getZR() - b.getXR() / b.getZR(),
        a.getYR() / a.getZR() - b.getYR() / b.getZR());
  }

  private static double shown(TextDockable text) {
    assertTrue(text.text, text.text.startsWith("|AB|= "));
    return Double.parseDouble(text.text.substring(6));
  }

  /** The distance of A(100,100) and B(250,100), measured on the line through them. */
  private TextDockable measure() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(250, 100, 250, 100);
    // points on a line are picked with the line
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 250, 100);
    use("modes.DefineMeasure()");
    mouse(MouseEvent.MOUSE_MOVED, 100, 100);
    mouse(MouseEvent.MOUSE_MOVED, 250, 100);
    drag(250, 100, 250, 100);
    TextDockable text = null;
    for (PGElement e : d.geometry.elements) {
      if (e instanceof TextDockable) {
        text = (TextDockable) e;
      }
    }
    return text;
  }

  @Test
  public void distanceText() throws Exception {
    TextDockable text = measure();
    assertEquals(distance(100, 100, 250, 100), shown(text), 0.01);
    // the text hangs on the hidden midpoint of the two points
    assertSame(((PGPoint) text.getHost()).coords, text.dockPosition);
    // and stays hidden: no later insertion gives its style back
    assertEquals(0.0, text.getHost().getStyle().getPointSize(), 0);
    // its label hidden too, in a style of its own
    StyleAttributes mid = ((PGPoint) text.getHost()).style;
    assertTrue(!mid.isLabelVisible() && mid != StyleAttributes.DEFAULT && !StyleAttributes.DEFAULT.isHidden());

    use("modes.Move()");
    drag(250, 100, 250, 200);
    assertEquals(distance(100, 100, 250, 200), shown(text), 0.01);
  }

  /**
   * The distance's text dragged away from its points, then from one corner of the view to another,
   * goes back each step on Undo and forward on Redo.
   */
  @Test
  public void aDraggedTextGoesBackOnUndo() throws Exception {
    ElementView shown = view.getElementView(measure());
    assertTrue(shown.hitTest(200, 88));
    use("modes.Move()");
    drag(200, 88, 500, 300);
    drag(500, 300, 400, 50);
    assertTrue(shown.hitTest(400, 50));
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertTrue(shown.hitTest(500, 300));
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertTrue(shown.hitTest(200, 88));
    SwingUtilities.invokeAndWait(() -> d.actionLog.redo());
    settle();
    assertTrue(shown.hitTest(500, 300));
  }

  /**
   * A measured point deleted, as its popup's Delete deletes it, takes the distance's text with the
   * distance; Undo brings the point, the distance and its text back.
   */
  @Test
  public void aDeletedPointTakesItsMeasureText() throws Exception {
    TextDockable text = measure();
    SwingUtilities.invokeAndWait(() -> {
      d.geometry.select(d.geometry.getElement("B"), true);
      d.deleteSelected();
    });
    settle();
    assertFalse(d.geometry.elements.contains(text));
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertTrue(d.geometry.elements.contains(text));
    assertEquals(distance(100, 100, 250, 100), shown(text), 0.01);
  }

  /** The distance undone and done again: the midpoint that holds its text comes back hidden. */
  @Test
  public void aRedoneDistanceKeepsItsMidpointHidden() throws Exception {
    PGElement mid = measure().getHost();
    SwingUtilities.invokeAndWait(() -> {
      d.actionLog.undo();
      d.actionLog.redo();
    });
    assertEquals(0.0, mid.getStyle().getPointSize(), 0);
    assertFalse(mid.getStyle().isLabelVisible());
  }

  /**
   * A distance and an angle, written to a file and opened: the angle's text hangs on its point
   * again, the distance's text dragged away from its points stays free, and the angle keeps the
   * side that the tool measured it on; the hidden midpoint keeps its label hidden, the angle's
   * vertex A its label shown.
   */
  @Test
  public void measuresComeBackFromTheirFile() throws Exception {
    TextDockable text = measure();
    String mid = text.getHost().label;
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 200, 300);
    use("modes.DefineAngle()");
    drag(175, 250, 175, 250);
    drag(400, 100, 400, 100);
    LabelElement angle = null;
    TextDockable angleText = null;
    for (PGElement e : d.geometry.elements) {
      angle = e instanceof LabelElement ? (LabelElement) e : angle;
      angleText = e instanceof TextDockable ? (TextDockable) e : angleText;
    }
    use("modes.Move()");
    drag(200, 88, 500, 300);
    Dispatcher opened = reopen();
    assertNull(((TextDockable) opened.geometry.getElement(text.label)).getHost());
    TextDockable copy = (TextDockable) opened.geometry.getElement(angleText.label);
    assertEquals(angleText.getHost().label, copy.getHost().label);
    assertSame(((PGPoint) copy.getHost()).coords, copy.dockPosition);
    assertEquals(angleText.dockOffset, copy.dockOffset);
    assertEquals(angleText.getHost().style.isLabelVisible(), copy.getHost().style.isLabelVisible());
    assertFalse(opened.geometry.getElement(mid).style.isLabelVisible());
    assertEquals(angle.value.real, ((LabelElement) opened.geometry.getElement(angle.label)).value.real, 1e-9);
  }

  /** A point renamed in the inspector is named in the distance's text by its new name. */
  @Test
  public void theTextNamesARenamedPointByItsNewName() throws Exception {
    TextDockable text = measure();
    SwingUtilities.invokeAndWait(() -> {
      try {
        d.geometry.getElement("A").setAttribute(Attribute.nameProperty, new FontSetting("P"));
      } catch (Exception x) {
        throw new AssertionError(x);
      }
    });
    use("modes.Move()");
    drag(250, 100, 250, 200);
    assertTrue(text.text, text.text.startsWith("|PB|= "));
  }

  /** Point B deleted and the deletion undone: the distance's text names B again. */
  @Test
  public void aDeletedPointComesBackInTheTextOnUndo() throws Exception {
    TextDockable text = measure();
    SwingUtilities.invokeAndWait(() -> d.deleteElements(Arrays.asList(d.geometry.getElement("B"))));
    settle();
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertTrue(text.text, text.text.startsWith("|AB|= "));
  }

  /**
   * A distance copied and pasted into its own document: the pasted text names the pasted points
   * and shows their distance when one of them is dragged.
   */
  @Test
  public void aPastedTextNamesThePastedPoints() throws Exception {
    TextDockable text = measure();
    SwingUtilities.invokeAndWait(() -> {
      d.geometry.selectAllElements();
      d.modeLoader.getAction("actions.Copy()").perform(view, false);
      d.modeLoader.getAction("actions.Paste()").perform(view, false);
    });
    TextDockable pasted = (TextDockable) d.geometry.getElement(text.label + "'");
    use("modes.Move()");
    drag(250, 100, 250, 200);
    assertTrue(pasted.text, pasted.text.startsWith("|A'B'|= "));
    assertEquals(distance(100, 100, 250, 200), Double.parseDouble(pasted.text.substring(8)), 0.01);
  }

  private ElementView markView() {
    PGElement mark = null;
    for (PGElement e : d.geometry.elements) {
      mark = e.algorithm instanceof AngleMark ? e : mark;
    }
    return view.getElementView(mark);
  }

  /**
   * Angle Mark on A, B and C draws its arc at B between the directions to A and C, and the arc
   * follows C when it is dragged.
   */
  @Test
  public void anAngleMarkDrawsItsArcAtTheVertex() throws Exception {
    use("modes.SingleAdd()");
    drag(200, 300, 200, 300);
    drag(400, 300, 400, 300);
    drag(300, 150, 300, 150);
    use("modes.DefineAngleMark()");
    drag(200, 300, 200, 300);
    drag(400, 300, 400, 300);
    drag(300, 150, 300, 150);
    ElementView arc = markView();
    assertTrue(arc.hitTest(388, 292));
    assertFalse(arc.hitTest(400, 285));
    use("modes.Move()");
    drag(300, 150, 480, 200);
    assertTrue(arc.hitTest(400, 285));
  }

  /**
   * Angle Mark on two lines, picked one after the other, marks their angle at their meet, and its
   * preview arc goes.
   */
  @Test
  public void anAngleMarkOnTwoLinesMarksTheirAngle() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 300, 300, 100);
    drag(100, 300, 500, 300);
    use("modes.DefineAngleMark()");
    drag(200, 200, 200, 200);
    drag(300, 300, 300, 300);
    assertTrue(markView().hitTest(113, 295));
    assertFalse(markView().hitTest(113, 305));
    // the tool's preview arc goes once the mark is built
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    assertEquals(image.getRGB(600, 100), image.getRGB(127, 295));
  }

  /** Angle Mark on two lines, after a mark on three points, marks the angle of the lines too. */
  @Test
  public void anAngleMarkOnTwoLinesFollowsAMarkOnThreePoints() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 300, 300, 100);
    drag(100, 300, 500, 300);
    use("modes.DefineAngleMark()");
    drag(300, 100, 300, 100);
    drag(500, 300, 500, 300);
    drag(100, 300, 100, 300);
    drag(200, 200, 200, 200);
    drag(300, 300, 300, 300);
    assertTrue(markView().hitTest(113, 295));
  }

  /** The preview arc over a second line goes when another tool is picked. */
  @Test
  public void anAngleMarksPreviewGoesWithTheTool() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 300, 300, 100);
    drag(100, 300, 500, 300);
    use("modes.DefineAngleMark()");
    drag(200, 200, 200, 200);
    mouse(MouseEvent.MOUSE_MOVED, 300, 300);
    use("modes.Move()");
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    assertEquals(image.getRGB(600, 100), image.getRGB(127, 295));
  }

  /**
   * Angle Mark on C, B and A holds the angle that its arc at B shows, and the Text View gives it as
   * an angle, in the angle precision of its inspector.
   */
  @Test
  public void anAngleMarkHoldsTheAngleThatItsArcShows() throws Exception {
    use("modes.SingleAdd()");
    drag(300, 150, 300, 150);
    drag(400, 300, 400, 300);
    drag(200, 300, 200, 300);
    use("modes.DefineAngleMark()");
    drag(300, 150, 300, 150);
    drag(400, 300, 400, 300);
    drag(200, 300, 200, 300);
    TextPort text = new TextPort();
    text.attachTo(d);
    text.setupConstruction(d);
    text.applyAttribute(ViewPort.precisionAngleAttribute,
        ViewPort.precisionAngleAttribute.createValue("precision.2"));
    d.addElementsToPort(text);
    text.setSize(400, 400);
    text.renderToImage(1.0);
    assertEquals("56.31\u00b0", markView().element.getValueText(text.construction));
  }
}
