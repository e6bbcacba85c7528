package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix3;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hyperbolic and the spherical view draw a line, beside a polygon and an arc: a point of the
 * line away from its defining points is coloured, a point beside it is not; the spherical view
 * lays a line's label on the line, and a segment's beside its arc; the hyperbolic view marks a
 * selected line and lays its label at the end of its chord, and a segment's beside the part of its chord inside the
 * disk, where it is dragged, and draws no point outside its disk, nor a circle wider than 100000
 * pixels (M far out); no view draws the label of a segment that it no longer draws (E dragged to
 * infinity); the spherical view shows a circle's label while it is labeled, and draws the circle at
 * its opacity and dashes. A circle of the hyperbolic geometry has the distance of its points as radius.
 */
public class NonEuclideanViewTest {

  @BeforeClass
  public static void start() {
    Preferences.loadDefaultProfile();
    Application.init();
  }

  private static Dispatcher kernel;
  private static Main api;

  private static BufferedImage render(ViewPort view) {
    return render(view, "");
  }

  /** The construction below and the statements more, drawn in view. */
  private static BufferedImage render(ViewPort view, String more) {
    api = Main.getApi(Main.startKernel());
    kernel = api.getKernel();
    ConstructionFileTest.load(api, "(\"A\"):=FreePoint([-0.3+i*0.0,0.1+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([0.4+i*0.0,0.3+i*0.0,1.0+i*0.0]);\n(\"a\"):=Join(\"A\",\"B\");\n"
        + "(\"C\"):=FreePoint([0.1,-0.4,1]);(\"p\"):=Poly(\"A\",\"B\",\"C\");(\"c\"):=Arc(\"A\",\"C\",\"B\");\n"
        + "(\"s\"):=Segment(\"A\",\"C\");(\"D\"):=FreePoint([-1.0,-0.9,1]);\n"
        + "(\"M\"):=FreePoint([-2000,0.1,1]);(\"m\"):=CircleMP(\"M\",\"A\");\n"
        + "(\"E\"):=FreePoint([0.5,-0.2,1]);(\"t\"):=Segment(\"A\",\"E\");\n" + more);
    // the views are made once the job queue has done the updates the loading asked for
    CountDownLatch done = new CountDownLatch(1);
    Application.scheduler.post(new scribble.Command() {
      @Override
      public void execute() {
        done.countDown();
      }
    });
    try {
      assertTrue(done.await(10, TimeUnit.SECONDS));
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    view.attachTo(api.getKernel());
    view.setSize(400, 400);
    view.updateLayout();
    api.getKernel().addElementsToPort(view);
    return view.renderToImage(1.0);
  }

  private static void assertLineDrawn(ViewPort view) {
    BufferedImage image = render(view);
    // (0.75, 0.4) lies on the line AB, beyond B
    Point2 on = new Point2(), beside = new Point2();
    view.mapVecToPoint(new Vec(0.75, 0.4, 1), on);
    view.mapVecToPoint(new Vec(0.75, 0.6, 1), beside);
    assertNotEquals("no line at " + on, image.getRGB((int) beside.x, (int) beside.y),
        image.getRGB((int) Math.round(on.x), (int) Math.round(on.y)));
  }

  @Test
  public void hyperbolicAndSphericalViewsDrawALine() {
    assertLineDrawn(new HyperbolicPort());
    assertLineDrawn(new SphericalPort());
    SphericalPort polar = new SphericalPort();
    polar.setPolar(true);
    render(polar);
  }

  /** The hyperbolic view marks a selected line along its chord. */
  @Test
  public void hyperbolicViewMarksASelectedLine() {
    HyperbolicPort view = new HyperbolicPort();
    BufferedImage plain = render(view);
    kernel.geometry.selectElement(kernel.geometry.getElement("a"), true);
    view.updateElements();
    BufferedImage selected = view.renderToImage(1.0);
    // 2 pixels above the line AB, beyond B, the mark is drawn
    Point2 beside = new Point2();
    view.mapVecToPoint(new Vec(0.75, 0.4, 1), beside);
    assertNotEquals(plain.getRGB((int) beside.x, (int) beside.y - 2),
        selected.getRGB((int) beside.x, (int) beside.y - 2));
  }

  @Test
  public void sphericalViewLaysALineLabelOnTheLine() {
    SphericalPort view = new SphericalPort();
    render(view);
    Vec v = labelPoint(view, "a");
    Vec l = ((PGFlat) kernel.geometry.getElement("a")).coords;
    double cos = (v.x * l.x + v.y * l.y + v.z * l.z)
        / Math.sqrt((v.x * v.x + v.y * v.y + v.z * v.z) * (l.x * l.x + l.y * l.y + l.z * l.z));
    assertEquals(0, cos, 0.02);
  }

  /** The hyperbolic view lays a line's label, as a new line has it at its end, at its chord's end. */
  @Test
  public void hyperbolicViewLaysALineLabelAtTheEndOfItsChord() {
    HyperbolicPort view = new HyperbolicPort();
    render(view);
    labelPoint(view, "a");
    AbstractLinePort label = (AbstractLinePort) view.findView(kernel.geometry.getElement("a"));
    Vec v = new Vec(0, 0, 0);
    view.mapVecFromPixel(label.endMarkPoint.getX(), label.endMarkPoint.getY(), v);
    Vec l = ((PGFlat) kernel.geometry.getElement("a")).coords;
    assertEquals(0, (v.x * l.x + v.y * l.y + v.z * l.z) / v.z / Math.hypot(l.x, l.y), 0.01);
    assertEquals(1, Math.hypot(v.x, v.y) / v.z, 0.01);
  }

  @Test
  public void hyperbolicViewDrawsNoLabelOfAPointOutsideTheDisk() {
    HyperbolicPort view = new HyperbolicPort();
    BufferedImage image = render(view);
    // D = (-1, -0.9) on the screen; the disk's radius is 172 pixels around (200, 200)
    int x = 200 - 172, y = 200 - (int) (0.9 * 172);
    Set<Integer> colours = new HashSet<Integer>();
    for (int i = x - 8; i < x + 30; i++) {
      for (int j = y - 30; j < y + 8; j++) {
        colours.add(image.getRGB(i, j));
      }
    }
    // no dot and no label: the border's colour alone around D
    assertEquals(1, colours.size());
  }

  /** The world vector at the point of the line's arc that its label is laid beside. */
  private static Vec labelPoint(ViewPort view, String name) {
    PGFlat a = (PGFlat) kernel.geometry.getElement(name);
    a.style.setDotted(true);
    view.renderToImage(1.0);
    AbstractLinePort label = (AbstractLinePort) view.findView(a);
    Vec v = new Vec(0, 0, 0);
    view.mapVecFromPixel(label.originPoint.getX(), label.originPoint.getY(), v);
    return v;
  }

  /** Whether v lies on the segment AC, between A and C: A x v and v x C both point along A x C. */
  private static void assertBetweenAAndC(String message, Vec v) {
    Vec a = ((PGFlat) kernel.geometry.getElement("A")).coords;
    Vec c = ((PGFlat) kernel.geometry.getElement("C")).coords;
    double[] av = cross(a, v), vc = cross(v, c);
    double cos = (av[0] * vc[0] + av[1] * vc[1] + av[2] * vc[2]) / Math.sqrt((av[0] * av[0] + av[1] * av[1]
        + av[2] * av[2]) * (vc[0] * vc[0] + vc[1] * vc[1] + vc[2] * vc[2]));
    assertEquals(message, 1, cos, 0.02);
  }

  @Test
  public void hyperbolicViewLaysASegmentLabelBesideItsChord() {
    HyperbolicPort view = new HyperbolicPort();
    render(view);
    assertBetweenAAndC("at first", labelPoint(view, "s"));
    // A dragged: the label follows the chord
    api.moveElementTo("A", new Vec(0.3, 0.5, 1));
    kernel.recalculate();
    view.markForRedraw();
    assertBetweenAAndC("A moved", labelPoint(view, "s"));
    // C dragged out of the disk: the label stays beside the part of the chord inside it
    api.moveElementTo("C", new Vec(1.5, -4, 1));
    kernel.recalculate();
    view.markForRedraw();
    Vec v = labelPoint(view, "s");
    assertBetweenAAndC("C outside", v);
    assertTrue("inside the disk", v.x * v.x + v.y * v.y < v.z * v.z);
    // the label is dragged along its segment
    SegmentLabel label = (SegmentLabel) view.findView(kernel.geometry.getElement("s"));
    label.onDrag((int) label.originPoint.getX(), (int) label.originPoint.getY());
  }

  @Test
  public void noViewDrawsTheLabelOfASegmentThatItDoesNotDraw() {
    for (ViewPort view : new ViewPort[] {new EuclideanPort(), new SphericalPort()}) {
      render(view);
      PGFlat t = (PGFlat) kernel.geometry.getElement("t");
      t.setLabel("t");
      t.style.setDotted(true);
      view.renderToImage(1.0);
      // E dragged out to infinity: the segment is no longer drawn, and its label neither
      api.moveElementTo("E", new Vec(1, 0.2, 0));
      kernel.recalculate();
      view.markForRedraw();
      BufferedImage labelled = view.renderToImage(1.0);
      t.style.setDotted(false);
      BufferedImage unlabelled = view.renderToImage(1.0);
      for (int x = 0; x < 400; x++) {
        for (int y = 0; y < 400; y++) {
          assertEquals(view.getPortName() + " at " + x + "," + y, unlabelled.getRGB(x, y), labelled.getRGB(x, y));
        }
      }
    }
  }

  @Test
  public void sphericalViewDrawsNoLabelOfASegmentWhoseLabelIsTurnedOff() {
    SphericalPort view = new SphericalPort();
    render(view);
    PGFlat s = (PGFlat) kernel.geometry.getElement("s");
    s.style.setDotted(true);
    view.renderToImage(1.0);
    // Labeled turned off: no text is drawn where the label was, whatever it reads
    s.style.setDotted(false);
    BufferedImage off = view.renderToImage(1.0);
    s.label = "WWW";
    BufferedImage renamed = view.renderToImage(1.0);
    for (int x = 0; x < 400; x++) {
      for (int y = 0; y < 400; y++) {
        assertEquals("at " + x + "," + y, off.getRGB(x, y), renamed.getRGB(x, y));
      }
    }
  }

  /** The spherical view shows a circle's label while it is labeled, and picks the circle. */
  @Test
  public void sphericalViewShowsACirclesLabelWhileItIsLabeled() {
    SphericalPort view = new SphericalPort();
    render(view);
    BufferedImage labeled = view.renderToImage(1.0);
    kernel.geometry.getElement("m").style.setDotted(false);
    view.updateElements();
    BufferedImage unlabeled = view.renderToImage(1.0);
    kernel.geometry.getElement("m").style.setDotted(true);
    view.updateElements();
    BufferedImage labeledAgain = view.renderToImage(1.0);
    int shown = 0;
    for (int x = 0; x < 400; x++) {
      for (int y = 0; y < 400; y++) {
        shown += labeled.getRGB(x, y) == unlabeled.getRGB(x, y) ? 0 : 1;
        assertEquals("at " + x + "," + y, labeled.getRGB(x, y), labeledAgain.getRGB(x, y));
      }
    }
    assertNotEquals(0, shown);
    // and a press on the circle, at A, picks it there, while one at B does not
    Point2 a = new Point2(), b = new Point2();
    view.mapVecToPoint(((PGFlat) kernel.geometry.getElement("A")).coords, a);
    view.mapVecToPoint(((PGFlat) kernel.geometry.getElement("B")).coords, b);
    ElementPort circle = (ElementPort) view.findView(kernel.geometry.getElement("m"));
    assertTrue(circle.isHit((int) a.x, (int) a.y));
    assertFalse(circle.isHit((int) b.x, (int) b.y));
  }

  /** The spherical view draws a circle at the opacity and with the dashes that the inspector sets. */
  @Test
  public void sphericalViewDrawsACircleAtItsOpacityAndDashes() throws Exception {
    SphericalPort view = new SphericalPort();
    render(view);
    PGElement m = kernel.geometry.getElement("m");
    // unlabeled, so that only the curve can change
    m.style.setDotted(false);
    view.updateElements();
    BufferedImage solid = view.renderToImage(1.0);
    m.setAttribute(Attribute.ALPHA, Attribute.ALPHA.createValue(Double.valueOf(0.3)));
    view.updateElements();
    assertNotEquals(0, changed(solid, view.renderToImage(1.0)));
    m.setAttribute(Attribute.ALPHA, Attribute.ALPHA.createValue(Double.valueOf(1.0)));
    m.setAttribute(Attribute.drawModeProperty, Attribute.drawModeProperty.createValue("dashed"));
    view.updateElements();
    assertNotEquals(0, changed(solid, view.renderToImage(1.0)));
  }

  /** The spherical view draws an angle mark on the sphere, as ArcSectorPort draws it: while it is selected. */
  @Test
  public void sphericalViewDrawsASelectedAngleMarkOnTheSphere() {
    SphericalPort view = new SphericalPort();
    BufferedImage plain = render(view, "(\"k\"):=AngleMark(\"A\",\"B\",\"C\");\n");
    PGElement k = kernel.geometry.getElement("k");
    assertTrue(view.findView(k) instanceof ArcSectorPort);
    kernel.geometry.selectElement(k, true);
    view.updateElements();
    assertNotEquals(0, changed(plain, view.renderToImage(1.0)));
  }

  @Test
  public void aHyperbolicCirclesRadiusIsTheDistanceOfItsCenterAndItsPoint() {
    Main hyperbolic = ConstructionFileTest.load(":=Hyperbolic;(\"A\"):=FreePoint([-0.3,0.1,1]);"
        + "(\"B\"):=FreePoint([0.4,0.3,1]);(\"c\"):=CircleMP(\"A\",\"B\");");
    PGConic c = (PGConic) hyperbolic.getKernel().geometry.getElement("c");
    // cosh d = (1 - A.B) / sqrt((1 - A.A)(1 - B.B)) in the unit disk; each reading takes another point
    double cosh = 1.09 / Math.sqrt(0.9 * 0.75);
    for (int i = 0; i < 20; i++) {
      assertEquals(Math.log(cosh + Math.sqrt(cosh * cosh - 1)),
          ((Complex) c.getFormulaValue(c.getPropertyType("radius"))).real, 1e-9);
    }
  }

  /** The pixels that differ between a and b. */
  private static int changed(BufferedImage a, BufferedImage b) {
    int n = 0;
    for (int x = 0; x < a.getWidth(); x++) {
      for (int y = 0; y < a.getHeight(); y++) {
        n += a.getRGB(x, y) == b.getRGB(x, y) ? 0 : 1;
      }
    }
    return n;
  }

  private static double[] cross(Vec u, Vec v) {
    return new double[] {u.y * v.z - u.z * v.y, u.z * v.x - u.x * v.z, u.x * v.y - u.y * v.x};
  }

  @Test
  public void sphericalViewLaysASegmentLabelBesideItsArcAlsoWhenTheSphereIsTurned() {
    for (double turn : new double[] {0, 1.7, 2.0}) {
      SphericalPort view = new SphericalPort();
      render(view);
      // the sphere turned about its x axis: AC in front, over the rim, at the back
      Matrix3 m = view.matrixPort.map;
      m.yy = m.zz = m.iyy = m.izz = Math.cos(turn);
      m.zy = m.iyz = Math.sin(turn);
      m.yz = m.izy = -Math.sin(turn);
      Vec v = labelPoint(view, "s");
      Vec a = ((PGFlat) kernel.geometry.getElement("A")).coords;
      Vec c = ((PGFlat) kernel.geometry.getElement("C")).coords;
      double[] av = cross(a, v), vc = cross(v, c);
      double cos = (av[0] * vc[0] + av[1] * vc[1] + av[2] * vc[2]) / Math.sqrt((av[0] * av[0] + av[1] * av[1]
          + av[2] * av[2]) * (vc[0] * vc[0] + vc[1] * vc[1] + vc[2] * vc[2]));
      // on the line AC, between A and C: A x v and v x C both point along A x C
      assertEquals("turned " + turn, 1, cos, 0.02);
    }
  }
}
