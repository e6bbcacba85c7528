package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.telnetec.Application;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.image.BufferedImage;
import java.io.StringReader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hyperbolic and the spherical view draw a line, beside a polygon and an arc: a point of the
 * line away from its defining points is coloured, a point beside it is not; the spherical view
 * lays a line's label on the line.
 */
public class NonEuclideanViewTest {

  @BeforeClass
  public static void start() {
    Preferences.loadDefaultProfile();
    Application.init();
  }

  private static Dispatcher kernel;

  private static BufferedImage render(ViewPort view) {
    Main api = Main.getApi(Main.startKernel());
    kernel = api.getKernel();
    api.loadConstruction(new StringReader("(\"A\"):=FreePoint([-0.3+i*0.0,0.1+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([0.4+i*0.0,0.3+i*0.0,1.0+i*0.0]);\n(\"a\"):=Join(\"A\",\"B\");\n"
        + "(\"C\"):=FreePoint([0.1,-0.4,1]);(\"p\"):=Poly(\"A\",\"B\",\"C\");(\"c\"):=Arc(\"A\",\"C\",\"B\");\n"));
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
    polar.setPolar2(true);
    render(polar);
  }

  @Test
  public void sphericalViewLaysALineLabelOnTheLine() {
    SphericalPort view = new SphericalPort();
    render(view);
    PGFlat a = (PGFlat) kernel.geometry.getElement("a");
    a.style.setDotted(true);
    view.renderToImage(1.0);
    AbstractLinePort label = (AbstractLinePort) view.findView(a);
    Vec v = new Vec(0, 0, 0);
    view.mapVecFromPixel(label.originPoint.getX(), label.originPoint.getY(), v);
    Vec l = a.coords;
    double cos = (v.x * l.x + v.y * l.y + v.z * l.z)
        / Math.sqrt((v.x * v.x + v.y * v.y + v.z * v.z) * (l.x * l.x + l.y * l.y + l.z * l.z));
    assertEquals(0, cos, 0.02);
  }
}
