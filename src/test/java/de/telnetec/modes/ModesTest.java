package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TextDockable;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import com.mlawrie.yajtl.TUIOCursor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

import scribble.TuioCursorHandler;

/** Adds points and a line with the mouse, drags a free point with the line following, and texts in Move. */
public class ModesTest extends ViewTestBase {

  private static void assertAt(Vec expected, PGElement p) {
    Vec c = ((PGPoint) p).coords;
    double zx = c.getXR() / c.getZR(), zy = c.getYR() / c.getZR();
    double ex = expected.getXR() / expected.getZR(), ey = expected.getYR() / expected.getZR();
    assertEquals(ex, zx, 1e-6);
    assertEquals(ey, zy, 1e-6);
  }

  private static void assertOn(PGElement p, PGElement line) {
    Vec c = ((PGPoint) p).coords, l = ((PGLine) line).coords;
    double dot = c.getXR() * l.getXR() + c.getYR() * l.getYR() + c.getZR() * l.getZR();
    double norm = Math.sqrt(l.getXR() * l.getXR() + l.getYR() * l.getYR()) * Math.abs(c.getZR());
    assertEquals(0, dot / norm, 1e-6);
  }

  @Test
  public void addJoinAndMove() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(300, 120, 300, 120);
    assertEquals(2, d.geometry.elements.size());
    PGElement a = d.geometry.elements.get(0), b = d.geometry.elements.get(1);
    assertAt(world(100, 100), a);
    assertAt(world(300, 120), b);

    // Join: press on one point, release on the other, gives one line and no new point
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 300, 120);
    assertEquals(3, d.geometry.elements.size());
    PGElement line = d.geometry.elements.get(2);
    assertTrue(line instanceof PGLine);
    assertOn(a, line);
    assertOn(b, line);

    // Move drags the free point, and the line through it follows
    use("modes.Move()");
    drag(100, 100, 150, 180);
    assertAt(world(150, 180), a);
    assertAt(world(300, 120), b);
    assertOn(a, line);

    // a press on the line (a Join, which no drag can place) drags nothing and throws nothing
    Move move = (Move) d.modeLoader.getMode("modes.Move()", null);
    MouseEvent press = new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
        225, 150, 1, false, MouseEvent.BUTTON1);
    SwingUtilities.invokeAndWait(() -> move.mousePressed(press, world(225, 150), view));
    drag(225, 150, 260, 220);
    assertAt(world(150, 180), a);
    assertAt(world(300, 120), b);
  }

  /**
   * While Line through Point is dragged, its line follows the mouse and no point is drawn there;
   * the release leaves the one line.
   */
  @Test
  public void aDraggedToolShowsItsLineAtTheMouseAndNoPoint() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    use("modes.SemiMultiAdd(algorithms.Through)");
    MultiAdd tool = (MultiAdd) d.primaryMode.getValue();
    mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
    mouse(MouseEvent.MOUSE_DRAGGED, 200, 150);
    mouse(MouseEvent.MOUSE_DRAGGED, 300, 120);
    settle();
    assertAt(world(300, 120), tool.secondPoint);
    assertOn(tool.secondPoint, tool.algorithm.getOutputs()[0]);
    assertEquals(0, tool.secondPoint.getOpacity(tool.secondPoint.style), 0);
    mouse(MouseEvent.MOUSE_RELEASED, 300, 120);
    settle();
    assertEquals(2, d.geometry.elements.size());
    assertOn(d.geometry.elements.get(0), d.geometry.elements.get(1));
  }

  /**
   * A dragged point, and two selected points dragged together, go back on Undo and move again on
   * Redo; the line through them follows. So do a turned line through a point and a circle's radius.
   */
  @Test
  public void undoTakesADragBackAndRedoDoesItAgain() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(300, 120, 300, 120);
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 300, 120);
    PGElement a = d.geometry.elements.get(0), b = d.geometry.elements.get(1), line = d.geometry.elements.get(2);
    use("modes.Move()");
    drag(100, 100, 150, 180);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertAt(world(100, 100), a);
    assertOn(a, line);
    // a plain click on a point moves nothing and leaves the drag to Redo
    drag(300, 120, 300, 120);
    SwingUtilities.invokeAndWait(() -> d.actionLog.redo());
    settle();
    assertAt(world(150, 180), a);
    assertOn(a, line);

    SwingUtilities.invokeAndWait(() -> {
      d.geometry.selectElement(a, true);
      d.geometry.selectElement(b, true);
    });
    drag(150, 180, 200, 230);
    assertAt(world(350, 170), b);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertAt(world(150, 180), a);
    assertAt(world(300, 120), b);
    assertOn(a, line);
    SwingUtilities.invokeAndWait(() -> d.actionLog.redo());
    settle();
    assertAt(world(200, 230), a);
    assertAt(world(350, 170), b);
    assertOn(b, line);

    // a line through a point, turned in Move, turns back on Undo and again on Redo
    use("modes.SemiMultiAdd(algorithms.Through)");
    drag(200, 230, 300, 300);
    PGElement through = d.geometry.elements.get(d.geometry.elements.size() - 1);
    Vec placed = new Vec(((PGLine) through).coords);
    use("modes.Move()");
    drag(250, 265, 250, 330);
    Vec turned = new Vec(((PGLine) through).coords);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertSameLine(placed, through);
    SwingUtilities.invokeAndWait(() -> d.actionLog.redo());
    settle();
    assertSameLine(turned, through);

    // so does a circle whose radius was dragged
    use("modes.SemiMultiAdd(algorithms.CircleByRadius)");
    drag(200, 230, 260, 230);
    Algorithm2 circle = (Algorithm2) d.geometry.elements.get(d.geometry.elements.size() - 1).algorithm;
    double radius = ((Complex) circle.snapshot()).real;
    use("modes.Move()");
    drag(260, 230, 300, 230);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals(radius, ((Complex) circle.snapshot()).real, 1e-9);
  }

  private static void assertSameLine(Vec expected, PGElement line) {
    Vec l = ((PGLine) line).coords;
    Vec c = new Vec().setCross(expected, l);
    double norm = Math.hypot(expected.getXR(), expected.getYR()) * Math.hypot(l.getXR(), l.getYR());
    assertEquals(0, Math.sqrt(c.getXR() * c.getXR() + c.getYR() * c.getYR() + c.getZR() * c.getZR()) / norm, 1e-6);
  }

  /** A text dragged in the Move mode is dropped where the mouse leaves it, and written there. */
  @Test
  public void aDraggedTextIsWrittenWhereItWasDropped() throws Exception {
    Main api = Main.getApi(d.kernelId);
    SwingUtilities.invokeAndWait(() -> api.loadConstruction(new StringReader(ConstructionFileTest.TEXT)));
    settle();
    TextDockable t = (TextDockable) api.getElementForName("T");
    Point2 p = new Point2();
    view.mapVecToPoint(t.position, p);
    use("modes.Move()");
    drag((int) p.getX() + 5, (int) p.getY() - 4, 600, 50);
    view.mapVecToPoint(t.position, p);
    assertEquals(595, p.getX(), 10);
    assertEquals(54, p.getY(), 10);
    StringWriter saved = new StringWriter();
    api.saveConstruction(new PrintWriter(saved, true));
    Vec back = ((TextDockable) ConstructionFileTest.load(saved.toString()).getElementForName("T")).position;
    assertEquals(0, back.distance(t.position), 1e-9);
  }

  @Test
  public void aTextTakesTwoClicksInMove() throws Exception {
    use("modes.AddText()");
    drag(400, 200, 400, 200);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != SwingUtilities.getWindowAncestor(view)) {
          FunctionPlotTest.press(w, "hello", "OK");
        }
      }
    });
    settle();
    assertTrue(d.geometry.elements.get(0) instanceof TextDockable);
    use("modes.Move()");
    drag(405, 195, 405, 195);
    // the second press goes to the same text, with no element hit left from the first
    Move move = (Move) d.modeLoader.getMode("modes.Move()", null);
    MouseEvent press = new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
        405, 195, 1, false, MouseEvent.BUTTON1);
    SwingUtilities.invokeAndWait(() -> move.mousePressed(press, world(405, 195), view));
  }

  /** Types the text into the Text tool's dialog, open for a click at (x, y). */
  private void writeText(int x, int y, String text) throws Exception {
    use("modes.AddText()");
    drag(x, y, x, y);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != SwingUtilities.getWindowAncestor(view)) {
          FunctionPlotTest.press(w, text, "OK");
        }
      }
    });
    settle();
  }

  /** A text made a button shows its face beside its words, raised and then pressed darker. */
  @Test
  public void aButtonShowsItsFace() throws Exception {
    writeText(400, 200, "press");
    TextDockable t = (TextDockable) d.geometry.elements.get(0);
    Point2 p = new Point2();
    view.mapVecToPoint(t.position, p);
    int background = painted().getRGB((int) p.getX() - 3, (int) p.getY() - 3);
    t.setAttribute(TextDockable.buttonProperty, TextDockable.buttonProperty.createValue(Boolean.TRUE));
    settle();
    int face = painted().getRGB((int) p.getX() - 3, (int) p.getY() - 3);
    assertNotEquals(background, face);
    t.setPressed(true);
    assertTrue(new Color(painted().getRGB((int) p.getX() - 3, (int) p.getY() - 3)).getRed() < new Color(face).getRed());
  }

  /** A text with its Border, line width and size keeps them when the Text tool changes its words; Undo gives the old words. */
  @Test
  public void aTextChangedWithTheTextToolKeepsItsBorder() throws Exception {
    writeText(400, 200, "old");
    TextDockable t = (TextDockable) d.geometry.elements.get(0);
    t.setAttribute(TextDockable.borderProperty, TextDockable.borderProperty.createValue(Boolean.TRUE));
    t.style.setLineWidth(5);
    t.style.setSize(7);
    Point2 p = new Point2();
    view.mapVecToPoint(t.position, p);
    writeText((int) p.getX() + 5, (int) p.getY() - 4, "new");
    TextDockable changed = (TextDockable) d.geometry.elements.lastElement();
    assertEquals("new", changed.getText());
    assertTrue(changed.getStyle().hasFrame());
    assertEquals(5, changed.style.getLineWidth());
    assertEquals(7, changed.style.getSize(), 0);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals("old", ((TextDockable) d.geometry.elements.lastElement()).getText());
  }

  /** A drag in Translation pans the view, and Undo pans it back. */
  @Test
  public void undoTakesAPanBack() throws Exception {
    Vec before = world(100, 100);
    use("modes.Translation()");
    drag(200, 200, 260, 230);
    assertEquals(0, world(160, 130).distance(before), 1e-9);
    assertEquals(0, d.drawMode.mode);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals(0, world(100, 100).distance(before), 1e-9);
  }

  /** A click in Zoom In zooms the view in steps, and Undo zooms it back. */
  @Test
  public void undoTakesAZoomBack() throws Exception {
    Vec before = world(100, 100);
    use("modes.ZoomIn()");
    drag(300, 200, 300, 200);
    ZoomRectMode zoom = (ZoomRectMode) d.modeLoader.getMode("modes.ZoomIn()", null);
    for (int i = 0; i < 100 && zoom.animating; i++) {
      Thread.sleep(20);
    }
    settle();
    assertNotEquals(0, world(100, 100).distance(before), 1e-3);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals(0, world(100, 100).distance(before), 1e-9);
  }

  /** A finger that moves before its touch-down was handled still drags the point it touched. */
  @Test
  public void aTouchMovedBeforeItsDownWasHandledDragsThePoint() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    Dispatcher opened = reopen();
    settle();
    ViewPort v = opened.portList.get(0);
    PGPoint a = (PGPoint) opened.geometry.elements.get(0);
    SwingUtilities.invokeAndWait(() -> opened.primaryMode.setValue(opened.modeLoader.getMode("modes.Move()", null)));
    Point2 p = new Point2();
    v.mapVecToPoint(a.coords, p);
    Point screen = v.getLocationOnScreen();
    CountDownLatch busy = new CountDownLatch(1);
    Application.scheduler.enqueue(new scribble.Command() {
      @Override
      public void execute() {
        try {
          busy.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
      }
    });
    TuioCursorHandler touch = new TuioCursorHandler();
    touch.newCursorEvent(new TUIOCursor(screen.x + (float) p.getX(), screen.y + (float) p.getY(), 7));
    touch.moveCursorEvent(new TUIOCursor(screen.x + (float) p.getX() + 60, screen.y + (float) p.getY() + 40, 7));
    touch.removeCursorEvent(new TUIOCursor(0, 0, 7));
    busy.countDown();
    settle();
    Point2 q = new Point2();
    v.mapVecToPoint(a.coords, q);
    assertEquals(p.getX() + 60, q.getX(), 1);
    assertEquals(p.getY() + 40, q.getY(), 1);
  }

  /** The view as painted now. */
  private BufferedImage painted() throws Exception {
    BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> {
      Graphics2D g = image.createGraphics();
      view.paint(g);
      g.dispose();
    });
    return image;
  }

  /** A text dragged onto a point is docked to it, beside the point where it was dropped. */
  @Test
  public void aTextDraggedOntoAPointDocksBesideIt() throws Exception {
    Main api = Main.getApi(d.kernelId);
    SwingUtilities.invokeAndWait(() -> api.loadConstruction(new StringReader(ConstructionFileTest.TEXT)));
    settle();
    TextDockable t = (TextDockable) api.getElementForName("T");
    PGElement c = api.getElementForName("C");
    Point2 p = new Point2(), q = new Point2();
    view.mapVecToPoint(t.position, p);
    view.mapVecToPoint(((PGPoint) c).coords, q);
    use("modes.Move()");
    drag((int) p.getX() + 5, (int) p.getY() - 4, (int) q.getX() + 5, (int) q.getY() - 4);
    assertEquals(c, t.getHost());
    assertTrue("offset " + t.dockOffset, t.dockOffset.distance(0, 0) < 20);
  }

  /** After Select All, a drag of a point moves the points alone, and a drag of the circle sizes it. */
  @Test
  public void aDragAfterSelectAllMovesThePointsAndACircleAlone() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(300, 120, 300, 120);
    use("modes.SemiMultiAdd(algorithms.CircleByRadius)");
    drag(100, 100, 160, 100);
    PGElement a = d.geometry.elements.get(0), b = d.geometry.elements.get(1);
    Algorithm2 circle = (Algorithm2) d.geometry.elements.get(d.geometry.elements.size() - 1).algorithm;
    double radius = ((Complex) circle.snapshot()).real;
    SwingUtilities.invokeAndWait(() -> d.modeLoader.getAction("actions.SelectAll()").perform(view, false));
    use("modes.Move()");
    drag(300, 120, 330, 150);
    assertAt(world(130, 130), a);
    assertAt(world(330, 150), b);
    drag(190, 130, 230, 130);
    assertAt(world(130, 130), a);
    assertEquals(radius * 100 / 60, ((Complex) circle.snapshot()).real, radius / 20);
  }

  /** A text field, which a plain press edits, goes with Shift where it is dropped, and back on Undo. */
  @Test
  public void aTextFieldDraggedWithShiftGoesWhereItIsDropped() throws Exception {
    use("modes.AddUIText()");
    drag(200, 150, 200, 150);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != SwingUtilities.getWindowAncestor(view)) {
          FunctionPlotTest.press(w, "12", "OK");
        }
      }
    });
    settle();
    PGText t = (PGText) d.geometry.elements.get(0);
    Point2 p = new Point2();
    view.mapVecToPoint(t.position, p);
    Vec placed = new Vec(t.position);
    use("modes.Move()");
    int[][] events = {{MouseEvent.MOUSE_PRESSED, 0, 0}, {MouseEvent.MOUSE_DRAGGED, 150, 50}, {MouseEvent.MOUSE_DRAGGED, 300, 100},
        {MouseEvent.MOUSE_RELEASED, 300, 100}};
    for (int[] e : events) {
      SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new MouseEvent(view, e[0], 0,
          InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, (int) p.getX() + 3 + e[1], (int) p.getY() - 4 + e[2], 1,
          false, MouseEvent.BUTTON1)));
    }
    settle();
    Point2 q = new Point2();
    view.mapVecToPoint(t.position, q);
    assertEquals(p.getX() + 300, q.getX(), 10);
    assertEquals(p.getY() + 100, q.getY(), 10);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertEquals(0, placed.distance(t.position), 1e-9);
  }

  /**
   * A text field pressed in Move takes the keys typed, Backspace and the arrows, and holds the
   * words once Enter ends the edit.
   */
  @Test
  public void aTextFieldEditedInMoveTakesTypedAndControlKeys() throws Exception {
    use("modes.AddUIText()");
    drag(200, 150, 200, 150);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w != SwingUtilities.getWindowAncestor(view)) {
          FunctionPlotTest.press(w, "12", "OK");
        }
      }
    });
    settle();
    PGText t = (PGText) d.geometry.elements.get(0);
    Point2 p = new Point2();
    view.mapVecToPoint(t.position, p);
    use("modes.Move()");
    // the caret before the 1
    drag((int) p.getX() + 1, (int) p.getY() - 4, (int) p.getX() + 1, (int) p.getY() - 4);
    int[][] keys = {{KeyEvent.VK_3, '3'}, {KeyEvent.VK_BACK_SPACE, '\b'}, {KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED},
        {KeyEvent.VK_4, '4'}, {KeyEvent.VK_ENTER, '\n'}};
    for (int[] k : keys) {
      for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED}) {
        if (id != KeyEvent.KEY_TYPED || k[1] != KeyEvent.CHAR_UNDEFINED) {
          SwingUtilities.invokeAndWait(() -> view.dispatchEvent(new KeyEvent(view, id, 0, 0,
              id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : k[0], (char) k[1])));
        }
      }
      settle();
    }
    assertEquals("142", t.text);
  }

  /** A square on P and Q, which the tool leaves selected, keeps its side of PQ when they are dragged together. */
  @Test
  public void aSquareKeepsItsSideWhenItsCornersAreDraggedTogether() throws Exception {
    use("modes.SingleAdd()");
    drag(250, 280, 250, 280);
    drag(330, 280, 330, 280);
    use("modes.DefinePolygonPP()");
    drag(250, 280, 250, 280);
    drag(330, 280, 330, 280);
    mouse(MouseEvent.MOUSE_MOVED, 330, 220);
    drag(330, 200, 330, 200);
    PGPoint a = (PGPoint) d.geometry.elements.get(0);
    Vec corner = null;
    for (PGElement e : d.geometry.elements) {
      corner = e instanceof PGPoint ? ((PGPoint) e).coords : corner;
    }
    Vec before = new Vec(corner).normalizeThird().subtract(new Vec(a.coords).normalizeThird());
    use("modes.Move()");
    drag(250, 280, 80, 136);
    // then one long step, as a quick mouse gives
    mouse(MouseEvent.MOUSE_PRESSED, 80, 136);
    mouse(MouseEvent.MOUSE_DRAGGED, 400, 300);
    mouse(MouseEvent.MOUSE_RELEASED, 400, 300);
    settle();
    assertAt(world(400, 300), a);
    Vec after = new Vec(corner).normalizeThird().subtract(new Vec(a.coords).normalizeThird());
    assertEquals(0, after.distance(before), 1e-6);
  }
}
