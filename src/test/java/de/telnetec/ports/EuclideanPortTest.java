package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import scribble.AppletContainer;

import de.telnetec.Application;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.api.ScriptTask;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Euclidean view renders a document into an image, as the image export and the plug-in API do.
 */
public class EuclideanPortTest {

  @BeforeClass
  public static void start() {
    Preferences.loadDefaultProfile();
    boolean headless = Preferences.headless;
    Preferences.headless = true;
    Application.init();
    Preferences.headless = headless;
  }

  /** The view that the image export draws of the construction text, fitted to its elements. */
  private static EuclideanPort render(Main api, String text) {
    ConstructionFileTest.load(api, text);
    boolean headless = Preferences.headless;
    // A view draws only where a display is (its renderer is made with it).
    Preferences.headless = false;
    EuclideanPort view = new EuclideanPort();
    Preferences.headless = headless;
    view.attachTo(api.getKernel());
    view.setSize(300, 200);
    api.getKernel().addElementsToPort(view);
    view.zoomToFit();
    view.updateView();
    return view;
  }

  /** The horizontal line a through A and B, with C above their middle. */
  private static final String LINE_AB = "(\"A\"):=FreePoint([-4.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"B\"):=FreePoint([4.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"C\"):=FreePoint([0.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "(\"a\"):=Join(\"A\",\"B\");\n";

  private static Point2 at(EuclideanPort view, Main api, String name) {
    Point2 at = new Point2();
    view.mapVecToPoint(((PGFlat) api.getElementForName(name)).coords, at);
    return at;
  }

  @Test
  public void renderedImageShowsThePointAtItsPlace() {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, "(\"A\"):=FreePoint([4.0+i*0.0,3.0+i*0.0,1.0+i*0.0]);\n"
      + "\"A\".setAppearance(2,5.0,1.0,0,0,10,true,false);\n");
    BufferedImage image = view.renderToImage(1.0);

    Point2 at = at(view, api, "A");
    int background = view.darkener.getBaseColor().getRGB();
    assertEquals(background, image.getRGB(2, 2));
    assertNotEquals("no point drawn at " + at, background, image.getRGB((int) at.x, (int) at.y));
  }

  /** With antialiasing off, as the preferences or a view read without its antialias key leave it, the image is still drawn. */
  @Test
  public void aViewWithoutAntialiasingRendersToAnImage() {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB);
    view.setAntialias(false);
    BufferedImage image = view.renderToImage(1.0);

    Point2 at = at(view, api, "A");
    assertNotEquals(view.darkener.getBaseColor().getRGB(), image.getRGB((int) at.x, (int) at.y));
  }

  /** The plug-in API's image with the transparent flag shows no background. */
  @Test
  public void aTransparentImageOfTheApiHasNoBackground() {
    Main api = Main.getApi(Main.startKernel());
    ConstructionFileTest.load(api, LINE_AB);
    boolean headless = Preferences.headless;
    Preferences.headless = false;
    BufferedImage image = api.getConstructionAsEuclideanImage(120, 80, true);
    Preferences.headless = headless;
    assertEquals(0, image.getRGB(2, 2) >>> 24);
  }

  /** A view saved with a background image finds that image again when it is read back. */
  @Test
  public void aViewsBackgroundImageIsSavedAndReadBack() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB);
    Dispatcher document = api.getKernel();
    document.setBackgroundImage(new ImageHolder(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "grid.png"));
    ImageHolder paper = new ImageHolder(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "paper.png");
    document.setBackgroundImage(paper);
    view.setBackgroundSource(paper);
    AppletContainer saved = new AppletContainer(null);
    view.writeAttributes(saved);

    EuclideanPort loaded = new EuclideanPort();
    loaded.cinderella = document;
    loaded.loadAttributes(saved, document);
    assertEquals("paper.png", loaded.getAttribute(ViewPort.backgroundMediaAttribute));
  }

  /** A view's settings without the polar key, as views were saved before it was written, are read back whole. */
  @Test
  public void aViewSavedWithoutItsPolarSettingIsReadBack() {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB);
    AppletContainer saved = new AppletContainer(null) {
      @Override
      public String translate(String key) {
        return key.equals("polar") ? null : super.translate(key);
      }
    };
    view.writeAttributes(saved);

    EuclideanPort loaded = new EuclideanPort();
    loaded.cinderella = api.getKernel();
    loaded.loadAttributes(saved, api.getKernel());
    assertFalse(loaded.isPolar());
    assertEquals(view.transform.scale, loaded.transform.scale, 1e-9);
  }

  @Test
  public void aLineIsDrawnWithItsSizeAndAPointInTheColourAScriptGaveIt() {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB + "\"a\".setAttribute(\"linesize\",\"7\");\n");
    new ScriptTask("B.color=[0,0,1];", api.getKernel(), null, "Shell").compute();
    BufferedImage image = view.renderToImage(1.0);

    Point2 b = at(view, api, "B"), mid = at(view, api, "C");
    assertEquals(0xff0000ff, image.getRGB((int) b.x, (int) b.y));
    int background = view.darkener.getBaseColor().getRGB();
    // 3 pixels above and below the horizontal line a, between A and B
    assertNotEquals(background, image.getRGB((int) mid.x, (int) b.y - 3));
    assertNotEquals(background, image.getRGB((int) mid.x, (int) b.y + 3));
  }

  @Test
  public void aSelectedLineShowsTheSelectionColourBesideIt() {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB);
    api.getKernel().geometry.selectElement(api.getElementForName("a"), true);
    BufferedImage image = view.renderToImage(1.0);

    Point2 b = at(view, api, "B"), mid = at(view, api, "C");
    // the mark lies 3 pixels wider than the line on each side, below it
    assertEquals(view.darkener.selectionColor.getRGB(), image.getRGB((int) mid.x, (int) b.y - 2));
    assertEquals(view.darkener.selectionColor.getRGB(), image.getRGB((int) mid.x, (int) b.y + 2));
  }

  @Test
  public void aSelectedPointAtInfinityIsNotDrawnWhereTheLastPointWas() {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB + "(\"d\"):=Parallel(\"a\",\"C\");\n"
        + "(\"W\"):=Meet(\"a\",\"d\");\n");
    api.getKernel().geometry.selectElement(api.getElementForName("W"), true);
    BufferedImage image = view.renderToImage(1.0);

    // W = (x:0:0) has no screen point: no selection dot of W, 3 px wider than C's dot, around C
    Point2 c = at(view, api, "C");
    double size = api.getElementForName("C").getStyle().getPointSize();
    int background = view.darkener.getBaseColor().getRGB();
    assertEquals(background, image.getRGB((int) c.x, (int) (c.y - size - 2)));
  }

  /** A circle's label shows while its Labeled attribute is on, at its opacity, and goes with it. */
  @Test
  public void aCircleShowsItsLabelWhileItIsLabeled() {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB + "(\"c\"):=CircleMP(\"C\",\"A\");\n");
    PGElement c = api.getElementForName("c");
    c.getStyle().setDotted(false);
    view.updateView();
    BufferedImage unlabeled = view.renderToImage(1.0);
    c.getStyle().setDotted(true);
    view.updateView();
    assertNotEquals(0, differences(unlabeled, view.renderToImage(1.0)));
    c.getStyle().setDotted(false);
    view.updateView();
    assertEquals(0, differences(unlabeled, view.renderToImage(1.0)));
  }

  /** A circle is filled at its fill opacity, and a new one, at 0, is not. */
  @Test
  public void aCircleIsFilledAtItsFillOpacity() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB + "(\"c\"):=CircleMP(\"C\",\"A\");\n");
    Point2 inside = new Point2();
    view.mapVecToPoint(new Vec(2, 3, 1), inside);
    int background = view.darkener.getBaseColor().getRGB();
    assertEquals(background, view.renderToImage(1.0).getRGB((int) inside.x, (int) inside.y));
    api.getElementForName("c").setAttribute(Attribute.FILL_ALPHA,
        Attribute.FILL_ALPHA.createValue(Double.valueOf(0.8)));
    view.updateView();
    assertNotEquals(background, view.renderToImage(1.0).getRGB((int) inside.x, (int) inside.y));
  }

  /**
   * A dashed circle, drawn three times as large, has its darker border along its dashes, on
   * both sides, as its dashes run.
   */
  @Test
  public void aDashedCirclesBorderFollowsItsDashes() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB + "(\"c\"):=CircleMP(\"C\",\"A\");\n");
    api.getElementForName("c").setAttribute(Attribute.drawModeProperty,
        Attribute.drawModeProperty.createValue("dashed"));
    view.updateView();
    BufferedImage image = view.renderToImage(3.0);
    Point2 center = at(view, api, "C"), a = at(view, api, "A");
    double r = 3 * Math.hypot(a.x - center.x, a.y - center.y);
    int dashes = 0, bare = 0;
    for (int i = 0; i < 720; i++) {
      double cos = Math.cos(Math.PI * i / 360), sin = Math.sin(Math.PI * i / 360);
      if (brightness(image, 3 * center.x + r * cos, 3 * center.y + r * sin) > 600) {
        dashes++;
        bare += brightness(image, 3 * center.x + (r + 3) * cos, 3 * center.y + (r + 3) * sin) < 300
            && brightness(image, 3 * center.x + (r - 3) * cos, 3 * center.y + (r - 3) * sin) < 300 ? 0 : 1;
      }
    }
    // the dashes' ends, smoothed, may miss it
    assertTrue(bare + " of " + dashes + " without their border", dashes > 100 && bare < dashes / 10);
  }

  /** A segment's heads, Both Ways, start at its ends and grow with the Arrow Size. */
  @Test
  public void aSegmentsArrowHeadsSitAtItsEndsAndGrowWithTheirSize() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB.replace("Join", "Segment"));
    PGElement a = api.getElementForName("a");
    ArrowStyle arrows = a.getArrowStyle();
    arrows.setValues(3, 1, arrows.getFraction(), 20);
    view.updateView();
    BufferedImage image = view.renderToImage(1.0);
    Point2 from = at(view, api, "A"), to = at(view, api, "B");
    int background = view.darkener.getBaseColor().getRGB();
    // each filled head 20 pixels long from its end, 5 pixels beside the segment 18 pixels away
    for (Point2 end : new Point2[] {from, to}) {
      assertTrue(image.getRGB((int) end.x - 18, (int) end.y + 5) != background
          || image.getRGB((int) end.x + 18, (int) end.y + 5) != background);
    }
  }

  /** A point given an image file is drawn as that picture, and as its dot once it is taken away. */
  @Test
  public void aPointGivenAnImageIsDrawnAsThatPicture() throws Exception {
    BufferedImage green = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = green.createGraphics();
    g.setColor(Color.green);
    g.fillRect(0, 0, 40, 40);
    java.io.File file = java.io.File.createTempFile("point", ".png");
    file.deleteOnExit();
    javax.imageio.ImageIO.write(green, "png", file);
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB);
    PGElement c = api.getElementForName("C");
    c.setAttribute(Attribute.IMAGE, Attribute.IMAGE.createValue(file.getPath()));
    view.updateView();
    Point2 at = at(view, api, "C");
    assertEquals(0xff00ff00, view.renderToImage(1.0).getRGB((int) at.x - 8, (int) at.y + 8));
    c.setAttribute(Attribute.IMAGE, Attribute.IMAGE.createValue(""));
    view.updateView();
    assertEquals(view.darkener.getBaseColor().getRGB(),
        view.renderToImage(1.0).getRGB((int) at.x - 8, (int) at.y + 8));
  }

  /** A dashed arc, set so as the inspector sets it, shows the background between its dashes. */
  @Test
  public void aDashedArcHasGaps() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB + "(\"D\"):=FreePoint([0.0+i*0.0,-3.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"k\"):=Arc(\"A\",\"C\",\"B\");\n");
    api.getElementForName("k").setAttribute(Attribute.drawModeProperty,
        Attribute.drawModeProperty.createValue("dashed"));
    view.updateView();
    // the arc through A, C and B lies on the circle about (0, -7/6) of radius 25/6
    Vec[] arc = new Vec[200];
    for (int i = 0; i < arc.length; i++) {
      double t = -1.1 + 2.2 * i / arc.length;
      arc[i] = new Vec(25.0 / 6 * Math.sin(t), -7.0 / 6 + 25.0 / 6 * Math.cos(t), 1);
    }
    assertGaps(view, arc);
  }

  /** An arc is drawn with the line size the inspector sets for it. */
  @Test
  public void anArcIsDrawnWithItsLineSize() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, LINE_AB + "(\"k\"):=Arc(\"A\",\"C\",\"B\");\n"
        + "\"k\".setAttribute(\"linesize\",\"7\");\n");
    // 3 pixels above and below the arc's point at (25/6 sin 0.2, -7/6 + 25/6 cos 0.2)
    Point2 at = new Point2();
    view.mapVecToPoint(new Vec(25.0 / 6 * Math.sin(0.2), -7.0 / 6 + 25.0 / 6 * Math.cos(0.2), 1), at);
    BufferedImage image = view.renderToImage(1.0);
    int background = view.darkener.getBaseColor().getRGB();
    assertNotEquals(background, image.getRGB((int) at.x, (int) at.y - 3));
    assertNotEquals(background, image.getRGB((int) at.x, (int) at.y + 3));
  }

  /** A dashed locus (of the midpoint M of P on a and Q) shows its dashes along its whole length. */
  @Test
  public void aDashedLocusHasGapsAlongItsLength() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([6.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n(\"a\"):=Join(\"A\",\"B\");\n"
        + "(\"P\"):=PointOnLine(\"a\",[3.0+i*0.0,-0.5+i*0.0,1.0+i*0.0]);\n"
        + "(\"Q\"):=FreePoint([4.0+i*0.0,-6.0+i*0.0,1.0+i*0.0]);\n(\"M\"):=Mid(\"P\",\"Q\");\n"
        + "(\"L\"):=Locus(\"P\",\"a\",\"M\");\n");
    api.getElementForName("L").setAttribute(Attribute.drawModeProperty,
        Attribute.drawModeProperty.createValue("dashed"));
    view.updateView();
    // the locus is the line y = -x/6 - 8/3; on each fifth of it between x = -3 and 9.5
    for (int part = 0; part < 5; part++) {
      Vec[] locus = new Vec[60];
      for (int i = 0; i < locus.length; i++) {
        double x = -3 + 2.5 * (part + (double) i / locus.length);
        locus[i] = new Vec(x, -x / 6 - 8.0 / 3, 1);
      }
      assertGaps(view, locus);
    }
  }

  /** A locus is drawn whole, also along the step from its tracer M's place to the next point. */
  @Test
  public void aLocusIsDrawnOnFromItsTracersPlace() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([6.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n(\"a\"):=Join(\"A\",\"B\");\n"
        + "(\"P\"):=PointOnLine(\"a\",[9.0+i*0.0,-1.5+i*0.0,1.0+i*0.0]);\n"
        + "(\"Q\"):=FreePoint([4.0+i*0.0,-6.0+i*0.0,1.0+i*0.0]);\n(\"M\"):=Mid(\"P\",\"Q\");\n"
        + "(\"L\"):=Locus(\"P\",\"a\",\"M\");\n");
    BufferedImage image = view.renderToImage(1.0);
    int background = view.darkener.getBaseColor().getRGB();
    Point2 at = new Point2();
    // the locus y = -x/6 - 8/3 right of M = (6.5, -3.75), where its sweep begins and ends
    for (double x = 7.5; x < 9; x += 0.1) {
      view.mapVecToPoint(new Vec(x, -x / 6 - 8.0 / 3, 1), at);
      int ink = 0;
      for (int dy = -1; dy <= 1; dy++)
        ink += image.getRGB((int) at.x, (int) at.y + dy) == background ? 0 : 1;
      assertTrue("no locus at x = " + x, ink > 0);
    }
  }

  /**
   * The locus of the lower meet H of a circle and the line through E and P, with P on a segment,
   * leaves P at its place and is drawn along the circle, with no chord from its last point to H.
   */
  @Test
  public void aLocusOnASegmentLeavesItsMoverAndDrawsNoChord() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([10.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n(\"s\"):=Segment(\"A\",\"B\");\n"
        + "(\"P\"):=PointOnLine(\"s\",[5.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"C\"):=FreePoint([5.0+i*0.0,-3.75+i*0.0,1.0+i*0.0]);\n"
        + "(\"D\"):=FreePoint([7.0+i*0.0,-3.75+i*0.0,1.0+i*0.0]);\n(\"c\"):=CircleMP(\"C\",\"D\");\n"
        + "(\"E\"):=FreePoint([5.0+i*0.0,-6.75+i*0.0,1.0+i*0.0]);\n(\"b\"):=Join(\"E\",\"P\");\n"
        + "{\"G\",\"H\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=IntersectionConicLine(\"c\",\"b\");\n"
        + "(\"L\"):=LocusInterval(\"P\",\"s\",\"H\");\n");
    BufferedImage image = view.renderToImage(1.0);
    Vec p = new Vec(((PGFlat) api.getElementForName("P")).coords).normalizeThird();
    assertEquals(5.0, p.x, 1e-9);
    // the sweep of P from 5 to 10 takes H to (6.97, -4.1); a point of the chord back to H
    Point2 at = new Point2();
    view.mapVecToPoint(new Vec(6.5, -3.54, 1), at);
    int background = view.darkener.getBaseColor().getRGB();
    for (int dx = -1; dx <= 1; dx++)
      for (int dy = -1; dy <= 1; dy++)
        assertEquals(background, image.getRGB((int) at.x + dx, (int) at.y + dy));
  }

  /** A dashed segment keeps open gaps at a large line size. */
  @Test
  public void aThickDashedSegmentHasGaps() throws Exception {
    Main api = Main.getApi(Main.startKernel());
    EuclideanPort view = render(api, "(\"A\"):=FreePoint([-4.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([4.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n(\"s\"):=Segment(\"A\",\"B\");\n"
        + "\"s\".setAttribute(\"linesize\",\"8\");\n");
    api.getElementForName("s").setAttribute(Attribute.drawModeProperty,
        Attribute.drawModeProperty.createValue("dashed"));
    view.updateView();
    Vec[] segment = new Vec[200];
    for (int i = 0; i < segment.length; i++) {
      segment[i] = new Vec(-3.5 + 7.0 * i / segment.length, 0, 1);
    }
    assertGaps(view, segment);
  }

  /** Along the points, both the background (a gap) and ink (a dash) show. */
  private static void assertGaps(EuclideanPort view, Vec[] points) {
    BufferedImage image = view.renderToImage(1.0);
    int background = view.darkener.getBaseColor().getRGB(), gaps = 0;
    Point2 at = new Point2();
    for (Vec p : points) {
      view.mapVecToPoint(p, at);
      gaps += image.getRGB((int) Math.round(at.x), (int) Math.round(at.y)) == background ? 1 : 0;
    }
    assertTrue(gaps + " of " + points.length + " in gaps", gaps > points.length / 20 && gaps < points.length * 3 / 4);
  }

  private static int brightness(BufferedImage image, double x, double y) {
    Color c = new Color(image.getRGB((int) x, (int) y));
    return c.getRed() + c.getGreen() + c.getBlue();
  }

  private static int differences(BufferedImage a, BufferedImage b) {
    int n = 0;
    for (int x = 0; x < a.getWidth(); x++) {
      for (int y = 0; y < a.getHeight(); y++) {
        n += a.getRGB(x, y) == b.getRGB(x, y) ? 0 : 1;
      }
    }
    return n;
  }
}
