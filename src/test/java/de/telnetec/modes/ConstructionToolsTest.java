package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.TextDockable;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementView;
import de.telnetec.ports.IfsPainter;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The construction tools from the mouse event: each builds its element joined to the picked and
 * the new points, and right by the picture.
 */
public class ConstructionToolsTest extends ViewTestBase {

  /** The newest element whose definition starts with the given algorithm name. */
  private PGElement last(String algorithm) {
    PGElement found = null;
    for (PGElement e : d.geometry.elements) {
      if (e.algorithm.getClass().getSimpleName().equals(algorithm)) {
        found = e;
      }
    }
    assertNotNull(algorithm, found);
    return found;
  }

  private static Vec at(PGElement p) {
    return new Vec(((PGFlat) p).coords).normalizeThird();
  }

  private void assertAt(Vec expected, PGElement p) {
    Vec e = new Vec(expected).normalizeThird(), c = at(p);
    assertEquals(e.x, c.x, 1e-6);
    assertEquals(e.y, c.y, 1e-6);
  }

  private static void assertOn(PGElement p, PGElement line) {
    Vec c = at(p), l = ((PGLine) line).coords;
    assertEquals(0, (c.x * l.x + c.y * l.y + l.z) / Math.hypot(l.x, l.y), 1e-6);
  }

  private static void assertOnConic(Vec p, PGElement conic) {
    ComplexMatrix3 m = ((PGConic) conic).matrix;
    Vec c = new Vec(p).normalizeThird();
    double q = m.r00 * c.x * c.x + m.r11 * c.y * c.y + m.r22 + (m.r01 + m.r10) * c.x * c.y
        + (m.r02 + m.r20) * c.x + (m.r12 + m.r21) * c.y;
    assertEquals(0, q / Math.abs(m.r00), 1e-6);
  }

  /** p turned about c through the angle of the direction from s to e. */
  private static Vec turned(Vec c, Vec p, Vec s, Vec e) {
    double angle = Math.atan2(e.y - s.y, e.x - s.x), x = p.x - c.x, y = p.y - c.y;
    return new Vec(c.x + x * Math.cos(angle) - y * Math.sin(angle), c.y + x * Math.sin(angle) + y * Math.cos(angle), 1);
  }

  @Test
  public void lines() throws Exception {
    // a line between two new points is joined to both, and follows either
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 300, 120);
    PGElement line = last("Join");
    PGElement[] ends = line.algorithm.getInputs();
    assertTrue(ends[0].algorithm instanceof FreePoint && ends[1].algorithm instanceof FreePoint);
    assertAt(world(300, 120), ends[1]);
    use("modes.Move()");
    drag(300, 120, 350, 200);
    assertOn(ends[1], line);
    assertOn(ends[0], line);
    assertEquals(3, view.elementViews.size());

    use("modes.MultiAdd(algorithms.Mid)");
    drag(100, 100, 350, 200);
    assertAt(world(225, 150), last("Mid"));

    // a segment between two new points ends at both
    use("modes.MultiAdd(algorithms.Segment)");
    drag(400, 50, 450, 60);
    assertEquals(last("FreePoint"), last("Segment").algorithm.getInputs()[1]);
    // its label is drawn beside it, not along the rest of its line
    settle();
    ElementView segment = view.getElementView(last("Segment"));
    int beside = 0;
    for (int x = 0; x < 680; x += 2) {
      for (int y = 0; y < 350; y += 2) {
        if (segment.hitTestAlt(x, y)) {
          assertTrue(x + "," + y, x > 370 && x < 480 && y < 100);
          beside++;
        }
      }
    }
    assertTrue(beside > 0);

    // perpendicular and parallel: pressed on the line, released where the new line runs through
    use("modes.MultiAdd(algorithms.Orthogonal)");
    drag(150, 120, 500, 300);
    PGElement perpendicular = last("Orthogonal");
    Vec l = ((PGLine) line).coords, o = ((PGLine) perpendicular).coords;
    assertEquals(0, l.x * o.x + l.y * o.y, 1e-6 * Math.hypot(l.x, l.y) * Math.hypot(o.x, o.y));
    assertOn(last("FreePoint"), perpendicular);
    use("modes.MultiAdd(algorithms.Parallel)");
    drag(150, 120, 200, 300);
    Vec p = ((PGLine) last("Parallel")).coords;
    assertEquals(0, l.x * p.y - l.y * p.x, 1e-6 * Math.hypot(l.x, l.y) * Math.hypot(p.x, p.y));

    use("modes.SingleAddHorizontalLine()");
    drag(400, 250, 400, 250);
    Vec h = ((PGLine) last("HorizontalLine")).coords, w = world(400, 250);
    assertEquals(0, h.x, 1e-9);
    assertEquals(w.y / w.z, -h.z / h.y, 1e-6);

    // a point put on the line stays on it while dragged
    use("modes.SingleAdd()");
    drag(150, 120, 150, 120);
    PGElement onLine = last("PointOnLine");
    use("modes.Move()");
    drag(150, 120, 180, 60);
    assertOn(onLine, line);
  }

  @Test
  public void circles() throws Exception {
    use("modes.MultiAdd(algorithms.CircleMP)");
    drag(300, 200, 400, 200);
    PGElement circle = last("CircleMP");
    assertOnConic(world(400, 200), circle);

    // released on nothing, the radius is the one dragged, with no point there
    use("modes.SemiMultiAdd(algorithms.CircleByRadius)");
    drag(100, 300, 150, 300);
    assertOnConic(world(150, 300), last("CircleByRadius"));

    // a point put on the circle lies on it
    use("modes.SingleAdd()");
    drag(300, 300, 300, 300);
    assertOnConic(at(last("PointOnCircle")), circle);

    use("modes.SingleAdd()");
    drag(500, 100, 500, 100);
    drag(600, 150, 600, 150);
    drag(450, 50, 450, 50);
    // what was selected before the tool is entered is not taken for its points
    SwingUtilities.invokeAndWait(() -> d.geometry.setSelected(circle, true));
    use("modes.Define(algorithms.CircleBy3)");
    drag(500, 100, 500, 100);
    drag(600, 150, 600, 150);
    drag(450, 50, 450, 50);
    PGElement byThree = last("CircleBy3");
    for (Vec v : new Vec[] {world(500, 100), world(600, 150), world(450, 50)}) {
      assertOnConic(v, byThree);
    }

    // a point on a line is picked with its line, and still taken as a point
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 50, 250, 80);
    use("modes.Define(algorithms.CircleBy3)");
    drag(100, 50, 100, 50);
    drag(250, 80, 250, 80);
    drag(500, 100, 500, 100);
    for (Vec v : new Vec[] {world(100, 50), world(250, 80), world(500, 100)}) {
      assertOnConic(v, last("CircleBy3"));
    }
  }

  /** An arc through three points given with small homogeneous coordinates, as images are, is drawn as a circle's arc. */
  @Test
  public void anArcThroughThreePointsIsACircleNoLinePair() throws Exception {
    Main api = Main.getApi(d.kernelId);
    SwingUtilities.invokeAndWait(() -> api.loadConstruction(new StringReader(":=Euclidean;"
        + "(\"H\"):=FreePoint([2.0,-0.216,0.1]);(\"A\"):=FreePoint([2.0,0.96,0.25]);"
        + "(\"D\"):=FreePoint([2.0,0.64,0.16666666666666666]);(\"c\"):=Arc(\"H\",\"A\",\"D\");")));
    settle();
    assertTrue(((PGConic) api.getElementForName("c")).matrix.isRegular());
  }

  @Test
  public void intersections() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 500, 300);
    drag(100, 300, 500, 100);
    use("modes.MultiAdd(algorithms.CircleMP)");
    drag(450, 200, 370, 200);

    // after the Circle tool, two lines meet where they cross
    use("modes.DefineIntersection()");
    drag(200, 150, 200, 150);
    drag(400, 150, 400, 150);
    assertAt(world(300, 200), last("Meet"));
    use("modes.MultiAdd(algorithms.Mid)");
    drag(300, 200, 100, 100);
    assertAt(world(200, 150), last("Mid"));

    // after the Line tool, a line and a circle meet at the two crossings
    use("modes.MultiAdd(algorithms.Join)");
    drag(50, 20, 500, 20);
    use("modes.DefineIntersection()");
    drag(150, 125, 150, 125);
    drag(393, 257, 393, 257);
    PGElement[] crossings = last("IntersectionConicLine").algorithm.getOutputs();
    assertEquals(2, crossings.length);
    PGElement line = d.geometry.elements.get(2), circle = last("CircleMP");
    for (PGElement c : crossings) {
      assertOn(c, line);
      assertOnConic(at(c), circle);
    }
    // Delete in the tool removes the crossings left selected; Undo gives them back
    SwingUtilities.invokeAndWait(() -> d.deleteSelected());
    assertFalse(d.geometry.elements.contains(crossings[0]));
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    assertTrue(d.geometry.elements.contains(crossings[0]));
    SwingUtilities.invokeAndWait(() -> d.geometry.setSelected(Arrays.asList(crossings), true));
    // the next tool builds nothing on the crossings left selected, but on points selected in Move
    int count = d.geometry.elements.size();
    use("modes.MultiAdd(algorithms.CircleMP)");
    assertEquals(count, d.geometry.elements.size());
    use("modes.Move()");
    List<PGElement> picked = Arrays.asList(circle.algorithm.getInputs()[0], crossings[0]);
    SwingUtilities.invokeAndWait(() -> d.geometry.setSelected(picked, true));
    use("modes.MultiAdd(algorithms.Join)");
    assertEquals(picked, Arrays.asList(last("Join").algorithm.getInputs()));
  }

  @Test
  public void equalElementsAreMergedOnlyWhenEqualEverywhere() throws Exception {
    // a midpoint where a free point already lies is made, and follows its ends
    use("modes.SingleAdd()");
    drag(100, 300, 100, 300);
    drag(300, 300, 300, 300);
    drag(200, 300, 200, 300);
    use("modes.MultiAdd(algorithms.Mid)");
    drag(100, 300, 300, 300);
    PGElement mid = last("Mid");
    use("modes.Move()");
    drag(100, 300, 100, 260);
    assertAt(world(200, 280), mid);

    // with the midpoint made, a line and a circle still meet at two new points
    use("modes.MultiAdd(algorithms.CircleMP)");
    drag(450, 150, 450, 240);
    use("modes.MultiAdd(algorithms.Join)");
    drag(350, 70, 620, 210);
    use("modes.Move()");
    drag(650, 20, 650, 20);
    use("modes.DefineIntersection()");
    drag(300, 44, 300, 44);
    drag(360, 150, 360, 150);
    PGElement[] crossings = last("IntersectionConicLine").algorithm.getOutputs();
    assertTrue(Math.abs(at(crossings[0]).x - at(crossings[1]).x) > 1);
    for (PGElement c : crossings) {
      assertOn(c, last("Join"));
      assertOnConic(at(c), last("CircleMP"));
    }

    // a segment between two points of another is a second segment
    use("modes.Move()");
    drag(650, 20, 650, 20);
    use("modes.MultiAdd(algorithms.Segment)");
    drag(350, 330, 650, 330);
    drag(400, 330, 600, 330);
    assertEquals(2, d.geometry.elements.stream().filter(e -> e.algorithm.getClass().getSimpleName().equals("Segment")).count());
  }

  @Test
  public void toolsBuildOnWhatIsPickedForThem() throws Exception {
    // the corners of four drawn lines are picked without the lines
    int[][] corners = {{100, 50}, {300, 70}, {280, 250}, {80, 230}};
    use("modes.MultiAdd(algorithms.Join)");
    for (int i = 0; i < 4; i++) {
      drag(corners[i][0], corners[i][1], corners[(i + 1) % 4][0], corners[(i + 1) % 4][1]);
    }
    use("modes.Define(algorithms.ConicInSquare)");
    for (int[] c : corners) {
      drag(c[0], c[1], c[0], c[1]);
    }
    last("ConicInSquare");

    // a midpoint, then two intersections in a row, each of the lines picked for it
    use("modes.MultiAdd(algorithms.Join)");
    drag(400, 40, 650, 160);
    drag(400, 160, 650, 40);
    drag(400, 200, 650, 320);
    drag(400, 320, 650, 200);
    use("modes.MultiAdd(algorithms.Mid)");
    drag(100, 50, 300, 70);
    use("modes.DefineIntersection()");
    drag(430, 54, 430, 54);
    drag(430, 146, 430, 146);
    assertAt(world(525, 100), last("Meet"));
    drag(430, 214, 430, 214);
    drag(430, 306, 430, 306);
    assertAt(world(525, 260), last("Meet"));

    // circles by three points in a row, each through its own three
    use("modes.Define(algorithms.CircleBy3)");
    for (int[] c : new int[][] {{100, 50}, {300, 70}, {280, 250}, {80, 230}, {200, 60}, {525, 100}}) {
      drag(c[0], c[1], c[0], c[1]);
    }
    for (Vec v : new Vec[] {world(80, 230), world(200, 60), world(525, 100)}) {
      assertOnConic(v, last("CircleBy3"));
    }

    // a regular polygon tool chosen after another builds nothing by itself
    use("modes.MultiAddRegularPolygon(algorithms.PolygonMP3)");
    drag(550, 300, 600, 300);
    use("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)");
    assertTrue(d.geometry.elements.stream().noneMatch(e -> e.algorithm.getClass().getSimpleName().equals("PolygonMP4")));
  }

  /** Inside a square, lines are picked as lines alone, and the square by its inside elsewhere. */
  @Test
  public void linesInsideAPolygonArePickedWithoutIt() throws Exception {
    use("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)");
    drag(300, 175, 400, 275);
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 550, 100);
    drag(250, 30, 250, 330);
    use("modes.DefineIntersection()");
    drag(350, 100, 350, 100);
    drag(250, 200, 250, 200);
    assertAt(world(250, 100), last("Meet"));
    // a line picked first is left beside the square
    use("modes.DefineArea(algorithms.Area)");
    drag(350, 100, 350, 100);
    drag(350, 220, 350, 220);
    last("Area");
  }

  /** Parallel pressed on a text lying on a line starts from the line. */
  @Test
  public void parallelPressedOnATextStartsFromTheLineUnderIt() throws Exception {
    Main api = Main.getApi(d.kernelId);
    SwingUtilities.invokeAndWait(() -> api.loadConstruction(new StringReader(ConstructionFileTest.TEXT)));
    settle();
    Point2 t = new Point2();
    view.mapVecToPoint(((TextDockable) api.getElementForName("T")).position, t);
    int x = (int) t.getX() + 5, y = (int) t.getY() - 4;
    use("modes.MultiAdd(algorithms.Join)");
    drag(x - 100, y, x + 100, y);
    use("modes.MultiAdd(algorithms.Parallel)");
    drag(x, y, 600, 50);
    assertOn(last("FreePoint"), last("Parallel"));
  }

  /** Parallel pressed on a point of a line, which it cannot start from, builds nothing. */
  @Test
  public void parallelPressedOnAPointOfALineBuildsNothing() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 500, 300);
    int count = d.geometry.elements.size();
    use("modes.MultiAdd(algorithms.Parallel)");
    drag(500, 300, 600, 100);
    assertEquals(count, d.geometry.elements.size());
  }

  @Test
  public void squareAndTriangleBuildOnThePointsTheyAreDraggedFromAndOnto() throws Exception {
    use("modes.SingleAdd()");
    drag(200, 200, 200, 200);
    drag(450, 100, 450, 100);
    PGElement e = d.geometry.elements.get(0), a = d.geometry.elements.get(1);
    use("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)");
    drag(200, 200, 260, 260);
    PGElement[] square = last("PolygonMP4").algorithm.getInputs();
    assertTrue(square[0] == e && square[1] != e);
    use("modes.MultiAddRegularPolygon(algorithms.PolygonMP3)");
    drag(400, 250, 450, 100);
    assertTrue(last("PolygonMP3").algorithm.getInputs()[1] == a);
    // a corner follows the point: turned about the center by a third of a turn
    use("modes.Move()");
    drag(450, 100, 500, 150);
    Vec c = world(400, 250).normalizeThird(), p = world(500, 150).normalizeThird();
    double dx = p.x - c.x, dy = p.y - c.y, t = 2 * Math.PI / 3;
    assertAt(new Vec(c.x + dx * Math.cos(t) - dy * Math.sin(t), c.y + dx * Math.sin(t) + dy * Math.cos(t), 1),
        last("PolygonMP3").algorithm.getOutputs()[1]);
  }

  /** While Special > Square is dragged, its corners turn about the center after the mouse. */
  @Test
  public void aDraggedSquareFollowsTheMouse() throws Exception {
    use("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)");
    MultiAdd tool = (MultiAdd) d.primaryMode.getValue();
    mouse(MouseEvent.MOUSE_PRESSED, 200, 200);
    mouse(MouseEvent.MOUSE_DRAGGED, 230, 200);
    mouse(MouseEvent.MOUSE_DRAGGED, 260, 260);
    settle();
    assertAt(world(140, 140), tool.algorithm.getOutputs()[2]);
    mouse(MouseEvent.MOUSE_RELEASED, 260, 260);
  }

  /** Measure > Angle pressed on a line shows its arc while dragged onto a second line, not beside it nor after the tool. */
  @Test
  public void anAngleShowsItsArcOnlyOverTheSecondLine() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 300, 300, 200);
    drag(100, 300, 250, 350);
    use("modes.DefineAngle()");
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    mouse(MouseEvent.MOUSE_PRESSED, 200, 250);
    mouse(MouseEvent.MOUSE_DRAGGED, 175, 325);
    settle();
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    assertTrue(image.getRGB(650, 300) != image.getRGB(120, 299));
    mouse(MouseEvent.MOUSE_DRAGGED, 300, 300);
    settle();
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    assertEquals(image.getRGB(650, 300), image.getRGB(120, 299));
    // released on the second line, the arc waits for its press, and leaves with the tool
    mouse(MouseEvent.MOUSE_DRAGGED, 175, 325);
    mouse(MouseEvent.MOUSE_RELEASED, 175, 325);
    use("modes.Move()");
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    assertEquals(image.getRGB(650, 300), image.getRGB(120, 299));
  }

  /** A square by Special > Polygon, written to a file and opened, has its four corners. */
  @Test
  public void aPolygonOnTwoCornersComesBackFromItsFile() throws Exception {
    use("modes.SingleAdd()");
    drag(300, 200, 300, 200);
    drag(400, 200, 400, 200);
    use("modes.DefinePolygonPP()");
    drag(300, 200, 300, 200);
    drag(400, 200, 400, 200);
    mouse(MouseEvent.MOUSE_MOVED, 400, 100);
    drag(400, 100, 400, 100);
    PGPolygon square = null;
    for (PGElement e : d.geometry.elements) {
      square = e instanceof PGPolygon ? (PGPolygon) e : square;
    }
    assertEquals(4, square.points.size());
    PGPolygon copy = (PGPolygon) reopen().geometry.getElement(square.label);
    assertEquals(4, copy.points.size());
    for (int i = 0; i < 4; i++) {
      assertAt(at(square.points.get(i)), copy.points.get(i));
    }
  }

  @Test
  public void aSquareHasThePolygonStyleAndFillsWithItsFillOpacity() throws Exception {
    use("modes.MultiAddRegularPolygon(algorithms.PolygonMP4)");
    drag(300, 175, 360, 235);
    PGElement square = null;
    for (PGElement e : d.geometry.elements) {
      square = e instanceof PGPolygon ? e : square;
    }
    assertEquals(d.toolDefaults.getPolyStyle().getStrokeIndex(), square.style.getStrokeIndex());
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    // the polygon style's fill opacity, 0, leaves the inside as the background
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    assertEquals(image.getRGB(650, 20), image.getRGB(330, 175));
    // the Fill Opacity of the inspector
    square.style.setStrokeAlpha(1);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    assertEquals(square.getStrokeColorOf(square.style, view.getDarkener()).getRGB(), image.getRGB(330, 175));
  }

  /** Compass, after its two points, shows the circle of their distance around the mouse. */
  @Test
  public void compassShowsItsCircleAtTheMouse() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(200, 100, 200, 100);
    use("modes.DefineCompass()");
    drag(100, 100, 100, 100);
    drag(200, 100, 200, 100);
    mouse(MouseEvent.MOUSE_MOVED, 400, 200);
    settle();
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    int drawn = 0;
    for (int x = 496; x <= 504; x++) {
      drawn += image.getRGB(x, 200) == image.getRGB(650, 20) ? 0 : 1;
    }
    assertTrue(drawn > 0);
  }

  @Test
  public void parabolaWithADirectrixParallelToAnAxisIsDrawn() throws Exception {
    // focus (16.8, 4.16), directrix y = -1.04: the vertex is at (16.8, 1.56)
    use("modes.MultiAdd(algorithms.Join)");
    drag(200, 326, 500, 326);
    use("modes.SingleAdd()");
    drag(520, 196, 520, 196);
    use("modes.Define(algorithms.ConicParabolaPL)");
    drag(520, 196, 520, 196);
    drag(350, 326, 350, 326);
    last("ConicParabolaPL");
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    int dark = 0;
    for (int y = 255; y <= 267; y++) {
      Color c = new Color(image.getRGB(520, y));
      dark += c.getRed() + c.getGreen() < 100 ? 1 : 0;
    }
    assertTrue(dark > 0);
  }

  @Test
  public void translationAppliedToAPoint() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 100, 100, 100);
    drag(250, 100, 250, 100);
    drag(200, 200, 200, 200);
    // A and B are picked on their line too
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 250, 100);
    use("modes.TranslateMode()");
    drag(100, 100, 100, 100);
    drag(250, 100, 250, 100);
    // the translation just made stays picked when Apply Transformation is entered
    use("modes.Define(algorithms.Transform)");
    drag(200, 200, 200, 200);
    assertAt(world(350, 200), last("Transform"));
    // the translation's button, then another point: that point's image, not the image's again
    drag(84, 15, 84, 15);
    drag(250, 100, 250, 100);
    assertAt(world(400, 100), last("Transform"));

    // the translation's button in the view maps the selected point, and the next one; its inverse
    // is picked there too
    use("modes.SingleAdd()");
    drag(200, 300, 200, 300);
    drag(400, 250, 400, 250);
    use("modes.Move()");
    drag(200, 300, 200, 300);
    drag(84, 15, 84, 15);
    assertAt(world(350, 300), last("Transform"));
    drag(400, 250, 400, 250);
    drag(84, 15, 84, 15);
    assertAt(world(550, 250), last("Transform"));
    use("modes.DefineInverse()");
    drag(84, 15, 84, 15);
    use("modes.Move()");
    drag(400, 250, 400, 250);
    drag(140, 15, 140, 15);
    assertAt(world(250, 250), last("Transform"));
  }

  @Test
  public void translationAppliedToATriangleAndToItsImage() throws Exception {
    use("modes.SingleAdd()");
    for (int[] p : new int[][] {{100, 100}, {250, 100}, {200, 200}, {300, 200}, {250, 280}}) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.TranslateMode()");
    drag(100, 100, 100, 100);
    drag(250, 100, 250, 100);
    use("modes.DefineSequence(algorithms.Poly)");
    for (int[] p : new int[][] {{200, 200}, {300, 200}, {250, 280}, {200, 200}}) {
      drag(p[0], p[1], p[0], p[1]);
    }
    // the triangle, then the translation's button: its image follows a dragged corner
    use("modes.Define(algorithms.Transform)");
    drag(84, 15, 84, 15);
    PGPolygon image = (PGPolygon) last("Transform");
    use("modes.Move()");
    drag(300, 200, 320, 180);
    assertAt(world(470, 180), image.points.get(1));
    // after Select None, the translation, then its image: the image's image
    SwingUtilities.invokeAndWait(() -> d.geometry.clearSelection());
    use("modes.Define(algorithms.Transform)");
    drag(84, 15, 84, 15);
    drag(400, 230, 400, 230);
    assertAt(world(620, 180), ((PGPolygon) last("Transform")).points.get(1));
  }

  @Test
  public void aButtonAfterAnImageOrTheLineToolMapsOnlyWhatIsPickedThen() throws Exception {
    use("modes.SingleAdd()");
    for (int[] p : new int[][] {{100, 100}, {250, 100}, {200, 200}, {400, 250}}) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.TranslateMode()");
    drag(100, 100, 100, 100);
    drag(250, 100, 250, 100);
    drag(200, 200, 200, 200);
    drag(400, 250, 400, 250);
    SwingUtilities.invokeAndWait(() -> d.geometry.clearSelection());
    // the first translation, then a point: the second's button maps the next point, not the image
    use("modes.Define(algorithms.Transform)");
    drag(84, 15, 84, 15);
    drag(200, 200, 200, 200);
    int count = d.geometry.elements.size();
    drag(140, 15, 140, 15);
    assertEquals(count, d.geometry.elements.size());
    drag(400, 250, 400, 250);
    assertAt(world(600, 300), last("Transform"));
    // the line the Line tool left selected is mapped only once picked
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 200, 200);
    use("modes.Define(algorithms.Transform)");
    count = d.geometry.elements.size();
    drag(84, 15, 84, 15);
    assertEquals(count, d.geometry.elements.size());
    drag(150, 150, 150, 150);
    assertOn(d.geometry.elements.get(1), last("Transform"));
  }

  @Test
  public void aTransformationPickedAfterTheInverseToolMapsTheNextElement() throws Exception {
    use("modes.SingleAdd()");
    for (int[] p : new int[][] {{100, 100}, {250, 100}, {200, 200}}) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.TranslateMode()");
    drag(100, 100, 100, 100);
    drag(250, 100, 250, 100);
    // the inverse tool leaves its inverse selected: the translation picked after it is the one applied
    use("modes.DefineInverse()");
    drag(84, 15, 84, 15);
    use("modes.Define(algorithms.Transform)");
    drag(84, 15, 84, 15);
    drag(200, 200, 200, 200);
    assertAt(world(350, 200), last("Transform"));
  }

  @Test
  public void theInverseOfAMoebiusTransformationMapsBack() throws Exception {
    use("modes.SingleAdd()");
    int[][] p = {{100, 100}, {200, 100}, {100, 200}, {200, 200}, {300, 100}, {400, 100}, {300, 250}};
    for (int[] q : p) {
      drag(q[0], q[1], q[0], q[1]);
    }
    // three pairs moved 100 pixels to the right: the inverse moves back to the left
    use("modes.DefineMoebiusTrans()");
    for (int i = 0; i < 6; i++) {
      drag(p[i][0], p[i][1], p[i][0], p[i][1]);
    }
    use("modes.DefineInverse()");
    drag(84, 15, 84, 15);
    use("modes.Define(algorithms.Transform)");
    drag(140, 15, 140, 15);
    drag(300, 250, 300, 250);
    assertAt(world(200, 250), last("Transform"));
  }

  @Test
  public void anIteratedFunctionSystemWalksThroughTheSelectedTransformation() throws Exception {
    use("modes.SingleAdd()");
    int[][] p = {{100, 100}, {300, 100}, {300, 300}, {100, 300}, {200, 100}, {200, 200}, {100, 200}};
    for (int[] q : p) {
      drag(q[0], q[1], q[0], q[1]);
    }
    // the square onto its quarter at its first corner, the one point that the walk goes to
    use("modes.DefineProjectiveTrans()");
    for (int i : new int[] {0, 0, 1, 4, 2, 5, 3, 6}) {
      drag(p[i][0], p[i][1], p[i][0], p[i][1]);
    }
    SwingUtilities.invokeAndWait(() -> {
      d.geometry.selectOnly(last("TrProjection"));
      d.modeLoader.getAction("modes.DefineIFS()").perform(view, false);
    });
    IfsElement ifs = (IfsElement) last("IFS");
    Vec end = new Vec(ifs.points[ifs.iterations - 1]).normalizeThird(), a = world(100, 100).normalizeThird();
    assertEquals(a.x, end.x, 1e-6);
    assertEquals(a.y, end.y, 1e-6);
    // written to a file and opened, it walks again, by the weight that its file gives
    IfsElement read = (IfsElement) reopen().geometry.getElement(ifs.label);
    Vec readEnd = new Vec(read.points[read.iterations - 1]).normalizeThird();
    assertEquals(a.x, readEnd.x, 1e-6);
    assertEquals(a.y, readEnd.y, 1e-6);
    // the Euclidean view draws it, and Undo takes it back as one step
    settle();
    assertTrue(view.elementViews.get(ifs) instanceof IfsPainter);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertFalse(d.geometry.elements.contains(ifs) || view.elementViews.containsKey(ifs));
    assertTrue(d.geometry.elements.contains(last("TrProjection")));
  }

  @Test
  public void aTranslationThenItsImageOrAnImageSelectedInMoveIsMapped() throws Exception {
    use("modes.SingleAdd()");
    for (int[] p : new int[][] {{100, 100}, {250, 100}, {200, 200}}) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.TranslateMode()");
    drag(100, 100, 100, 100);
    drag(250, 100, 250, 100);
    // the image the tool left selected, picked again after the translation's button, is mapped
    use("modes.Define(algorithms.Transform)");
    drag(200, 200, 200, 200);
    drag(84, 15, 84, 15);
    drag(350, 200, 350, 200);
    assertAt(world(500, 200), last("Transform"));
    // an image selected in Move is mapped by the translation picked in the tool
    use("modes.Move()");
    drag(500, 200, 500, 200);
    use("modes.Define(algorithms.Transform)");
    drag(84, 15, 84, 15);
    assertAt(world(650, 200), last("Transform"));
    // the image the tool left selected, picked again before the translation, is mapped
    drag(650, 200, 650, 200);
    drag(84, 15, 84, 15);
    assertAt(world(800, 200), last("Transform"));
  }

  /** Apply Transformation maps an arc to the arc drawn through the images of its three points. */
  @Test
  public void anArcIsMappedToTheArcThroughItsPointsImages() throws Exception {
    use("modes.SingleAdd()");
    for (int[] p : new int[][] {{150, 200}, {250, 120}, {350, 200}, {450, 300}, {550, 250}}) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.DefineArc()");
    for (int[] p : new int[][] {{150, 200}, {250, 120}, {350, 200}}) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.TranslateMode()");
    drag(450, 300, 450, 300);
    drag(550, 250, 550, 250);
    use("modes.Define(algorithms.Transform)");
    drag(177, 150, 177, 150);
    drag(84, 15, 84, 15);
    // the image runs through the image of the arc's top, 100 to the right and 50 up
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    int darkest = 765;
    for (int y = 66; y < 75; y++) {
      Color c = new Color(image.getRGB(350, y));
      darkest = Math.min(darkest, c.getRed() + c.getGreen() + c.getBlue());
    }
    assertTrue(darkest < 200);
  }

  /**
   * The arc through A(150,200), B(250,120) and C(350,200) and the transformation that the tool
   * makes from the given pairs, applied to the arc by its button; the view shows the image.
   */
  private BufferedImage mappedArc(String tool, int... pairs) throws Exception {
    use("modes.SingleAdd()");
    int[] p = Arrays.copyOf(new int[] {150, 200, 250, 120, 350, 200}, 6 + pairs.length);
    System.arraycopy(pairs, 0, p, 6, pairs.length);
    for (int i = 0; i < p.length; i += 2) {
      drag(p[i], p[i + 1], p[i], p[i + 1]);
    }
    use("modes.DefineArc()");
    for (int i = 0; i < 6; i += 2) {
      drag(p[i], p[i + 1], p[i], p[i + 1]);
    }
    use(tool);
    for (int i = 6; i < p.length; i += 2) {
      drag(p[i], p[i + 1], p[i], p[i + 1]);
    }
    use("modes.Define(algorithms.Transform)");
    drag(84, 15, 84, 15);
    drag(177, 150, 177, 150);
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    return image;
  }

  /** Whether the image is drawn within 3 pixels of the transformation's image of p. */
  private boolean drawnAt(BufferedImage image, String transformation, Vec p) {
    Point2 q = new Point2();
    view.mapVecToPoint(((TransformAction) last(transformation)).transform(p), q);
    int darkest = 765;
    for (int x = (int) q.x - 3; x <= q.x + 3; x++) {
      for (int y = (int) q.y - 3; y <= q.y + 3; y++) {
        Color c = new Color(image.getRGB(x, y));
        darkest = Math.min(darkest, c.getRed() + c.getGreen() + c.getBlue());
      }
    }
    return darkest < 200;
  }

  @Test
  public void anArcIsMappedByAMoebiusTransformationThroughItsPointsImages() throws Exception {
    BufferedImage image = mappedArc("modes.DefineMoebiusTrans()", 420, 120, 440, 150, 600, 120, 610, 90,
        500, 300, 530, 330);
    for (Vec p : new Vec[] {world(150, 200), world(250, 120), world(350, 200)}) {
      assertTrue(drawnAt(image, "TrMoebius", p));
    }
  }

  /** The projective image of the arc's circle is an ellipse, and the image arc runs along it. */
  @Test
  public void anArcIsMappedByAProjectiveTransformationAlongTheEllipse() throws Exception {
    BufferedImage image = mappedArc("modes.DefineProjectiveTrans()", 420, 100, 440, 110, 620, 100, 600, 120,
        620, 300, 640, 330, 420, 300, 400, 320);
    // the arc's circle has its centre at (250, 222.5) and the radius 102.5
    for (Vec p : new Vec[] {world(150, 200), world(250, 120), world(322, 150), world(350, 200)}) {
      assertTrue(drawnAt(image, "TrProjection", p));
    }
  }

  @Test
  public void rotationByTwoLines() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 200, 300, 200);
    drag(100, 200, 250, 50);
    use("modes.SingleAdd()");
    drag(400, 100, 400, 100);
    use("modes.DefineRotationLL()");
    // a point picked first is no part of the rotation
    drag(400, 100, 400, 100);
    drag(200, 200, 200, 200);
    mouse(MouseEvent.MOUSE_MOVED, 175, 125);
    drag(175, 125, 175, 125);
    last("TrRotationLL");
    // its button reads "a->b": the stem of the b, the label's highest stroke, stands at its right
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> view.paint(image.getGraphics()));
    int top = -1, left = 680;
    for (int y = 5; y < 29; y++) {
      for (int x = 60; x < 106; x++) {
        Color c = new Color(image.getRGB(x, y));
        if (c.getRed() + c.getGreen() + c.getBlue() < 150) {
          top = top < 0 ? x : top;
          left = Math.min(left, x);
        }
      }
    }
    assertTrue(top > left + 10);
    // a second rotation by the same lines, with the arc shown clockwise to the lower left
    drag(200, 200, 200, 200);
    mouse(MouseEvent.MOUSE_MOVED, 25, 275);
    drag(25, 275, 25, 275);
    // each turns a point about the lines' meet through the angle its arc showed: 45 degrees
    // anticlockwise and 135 degrees clockwise on the screen
    use("modes.SingleAdd()");
    drag(300, 300, 300, 300);
    use("modes.Move()");
    Vec c = world(100, 200), p = world(300, 300);
    double x = p.x - c.x, y = p.y - c.y, s = Math.sqrt(0.5);
    drag(300, 300, 300, 300);
    drag(84, 15, 84, 15);
    assertAt(new Vec(c.x + s * (x + y), c.y + s * (y - x), 1), last("Transform"));
    drag(300, 300, 300, 300);
    drag(140, 15, 140, 15);
    assertAt(new Vec(c.x - s * (x + y), c.y + s * (x - y), 1), last("Transform"));
  }

  @Test
  public void rotationByAnAngleMeasure() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 200, 400, 200);
    drag(150, 300, 300, 50);
    use("modes.SingleAdd()");
    drag(500, 300, 500, 300);
    drag(550, 250, 550, 250);
    use("modes.DefineAngle()");
    drag(350, 200, 350, 200);
    drag(200, 217, 200, 217);
    // the centre, then the angle's text beside the lines' meet at (210, 200)
    use("modes.DefineRotationPNumb()");
    drag(500, 300, 500, 300);
    drag(223, 193, 223, 193);
    use("modes.Define(algorithms.Transform)");
    drag(550, 250, 550, 250);
    PGElement image = last("Transform");
    Vec c = world(500, 300), p = world(550, 250), s = world(150, 300);
    assertAt(turned(c, p, s, world(300, 50)), image);
    // b's end point moved: the image follows the new angle
    use("modes.Move()");
    drag(300, 50, 400, 100);
    assertAt(turned(c, p, s, world(400, 100)), image);
  }

  /** Line by Fixed Angle turns its line counterclockwise on the screen, as Rotation by Angle. */
  @Test
  public void aLineByFixedAngleOf30DegreesRisesToTheRight() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 300, 500, 300);
    use("modes.MultiAddParameter(algorithms.LineByFixedAngle)");
    drag(300, 300, 250, 200);
    Vec l = ((PGLine) last("LineByFixedAngle")).coords, up = world(250 + 173, 200 - 100);
    // the point 30 degrees up and to the right of the new point lies on the line
    assertEquals(0, (l.x * up.x + l.y * up.y + l.z * up.z) / (Math.hypot(l.x, l.y) * up.z),
        1 / view.getPixelScale());
  }

  @Test
  public void hyperbolicMidpointIsDrawn() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      view.setScale(new de.telnetec.math.Complex(200));
      d.geometry.kind.setValue(de.telnetec.geometry.GeometryUtil.HYPERBOLIC);
    });
    use("modes.SingleAdd()");
    drag(70, 144, 70, 144);
    drag(2, 354, 2, 354);
    use("modes.MultiAdd(algorithms.Mid)");
    drag(70, 144, 2, 354);
    PGElement mid = last("Mid");
    assertTrue(mid.isDefined());
    // the midpoint in the Klein model, not the Euclidean one
    Vec a = at(d.geometry.elements.get(0)), b = at(d.geometry.elements.get(1)), m = at(mid);
    double sa = Math.sqrt(1 - a.x * a.x - a.y * a.y), sb = Math.sqrt(1 - b.x * b.x - b.y * b.y);
    assertEquals((a.x / sa + b.x / sb) / (1 / sa + 1 / sb), m.x, 1e-6);
    assertEquals((a.y / sa + b.y / sb) / (1 / sa + 1 / sb), m.y, 1e-6);
  }

  /**
   * Redefine puts a point onto a line: its midpoint with another point and the line through both
   * keep their names, are shown and follow it; Undo gives back the free point, shown again.
   */
  @Test
  public void redefinedPointKeepsItsDependents() throws Exception {
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 300, 120);
    drag(400, 250, 600, 250);
    PGElement target = last("Join");
    use("modes.MultiAdd(algorithms.Mid)");
    drag(100, 100, 300, 120);
    use("modes.RedefinePoint()");
    drag(100, 100, 500, 250);
    PGElement a = d.geometry.findByName("A"), line = d.geometry.findByName("a"), mid = d.geometry.findByName("E");
    assertEquals(target, a.algorithm.getInputs()[0]);
    assertOn(a, line);
    assertAt(world(400, 185), mid);
    assertTrue(view.elementViews.containsKey(line) && view.elementViews.containsKey(mid));
    use("modes.Move()");
    drag(500, 250, 550, 250);
    assertOn(a, line);
    assertAt(world(425, 185), mid);

    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    a = d.geometry.findByName("A");
    assertTrue(a.algorithm instanceof FreePoint && view.elementViews.containsKey(a));
    assertAt(world(100, 100), a);
    assertAt(world(200, 110), d.geometry.findByName("E"));
  }

  /** Redefine drops a point onto another: that one keeps its name and takes the dependents. */
  @Test
  public void pointRedefinedOntoAnotherPoint() throws Exception {
    use("modes.SingleAdd()");
    drag(100, 300, 100, 300);
    drag(200, 150, 200, 150);
    drag(500, 150, 500, 150);
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 300, 200, 150);
    use("modes.RedefinePoint()");
    drag(200, 150, 500, 150);
    PGElement line = d.geometry.findByName("a");
    assertTrue(d.geometry.findByName("B") == null);
    assertSame(d.geometry.findByName("C"), line.algorithm.getInputs()[1]);
    assertAt(world(500, 150), line.algorithm.getInputs()[1]);
    SwingUtilities.invokeAndWait(() -> d.actionLog.undo());
    settle();
    assertAt(world(200, 150), d.geometry.findByName("B"));
    assertAt(world(500, 150), d.geometry.findByName("C"));
  }

  @Test
  public void moebiusTransformationMapsItsPointsAndCirclesToCircles() throws Exception {
    use("modes.SingleAdd()");
    int[][] pairs = {{100, 100}, {300, 100}, {200, 100}, {420, 120}, {200, 200}, {400, 220}};
    for (int[] p : pairs) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.DefineMoebiusTrans()");
    for (int[] p : pairs) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.Define(algorithms.Transform)");
    // the transformation just made stays picked; then its button in the view picks it again
    for (int i = 0; i < 6; i += 2) {
      if (i > 0) {
        drag(84, 15, 84, 15);
      }
      drag(pairs[i][0], pairs[i][1], pairs[i][0], pairs[i][1]);
      // the image is the point given for it, which the construction takes in its place
      assertAt(world(pairs[i + 1][0], pairs[i + 1][1]), d.geometry.elements.getSelected().get(0));
    }
    // the circle through A, C and E goes to the circle through B, D and F, the line AC to a circle
    use("modes.Define(algorithms.CircleBy3)");
    drag(100, 100, 100, 100);
    drag(200, 100, 200, 100);
    drag(200, 200, 200, 200);
    use("modes.MultiAdd(algorithms.Join)");
    drag(100, 100, 200, 100);
    use("modes.Define(algorithms.Transform)");
    drag(84, 15, 84, 15);
    drag(150, 221, 150, 221);
    for (int i = 1; i < 6; i += 2) {
      assertOnConic(world(pairs[i][0], pairs[i][1]), last("Transform"));
    }
    drag(84, 15, 84, 15);
    drag(600, 100, 600, 100);
    assertOnConic(world(300, 100), last("Transform"));
    assertOnConic(world(420, 120), last("Transform"));
  }

  /** The reflection in the circle about (1, 1) of radius 2 takes (5, 1) to (2, 1). */
  @Test
  public void reflectionInACircleInvertsInIt() throws Exception {
    Main api = Main.getApi(d.kernelId);
    SwingUtilities.invokeAndWait(() -> api.loadConstruction(new StringReader(":=Euclidean;"
        + "(\"A\"):=FreePoint([1.0,1.0,1.0]);(\"C\"):=FreePoint([3.0,1.0,1.0]);(\"c\"):=CircleMP(\"A\",\"C\");"
        + "(\"P\"):=FreePoint([5.0,1.0,1.0]);(\"R\"):=TrReflection(\"c\");(\"X\"):=Transform(\"R\",\"P\");")));
    settle();
    assertAt(new Vec(2, 1, 1), api.getElementForName("X"));
  }

  @Test
  public void aBasisWhosePointsMeetIsStillDrawn() throws Exception {
    use("modes.SingleAdd()");
    drag(200, 200, 200, 200);
    drag(300, 200, 300, 200);
    use("modes.DefineBasis()");
    drag(200, 200, 200, 200);
    drag(300, 200, 300, 200);
    // the second basis point on the first, as while one is dragged onto the other
    PGPoint a = ((DefineBasis) d.primaryMode.getActive()).basisPoints.getPoint(0);
    PGPoint b = ((DefineBasis) d.primaryMode.getActive()).basisPoints.getPoint(1);
    b.setCoordinates(a.coords);
    BufferedImage image = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
    Thread paint = new Thread(() -> view.paint(image.getGraphics()));
    paint.setDaemon(true);
    paint.start();
    paint.join(10000);
    assertFalse("the basis grid never ends", paint.isAlive());
  }
}
