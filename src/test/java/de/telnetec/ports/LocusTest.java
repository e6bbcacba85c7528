package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Application;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;

import org.junit.Test;

/**
 * The locus of the midpoint M of a point P on the line y = -x/6 and the point Q = (4, -6) is the
 * line y = -x/6 - 8/3: the view draws it, and its points as Recognize Locus writes them lie on it,
 * also after a locus on a circle in the same construction has been swept.
 */
public class LocusTest {

  @Test
  public void locusOfAMidpointIsALine() {
    Preferences.loadDefaultProfile();
    Application.init();
    Main api = Main.getApi(Main.startKernel());
    ConstructionFileTest.load(api, "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([6.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n(\"a\"):=Join(\"A\",\"B\");\n"
        + "(\"P\"):=PointOnLine(\"a\",[3.0+i*0.0,-0.5+i*0.0,1.0+i*0.0]);\n"
        + "(\"Q\"):=FreePoint([4.0+i*0.0,-6.0+i*0.0,1.0+i*0.0]);\n(\"M\"):=Mid(\"P\",\"Q\");\n"
        + "(\"L\"):=Locus(\"P\",\"a\",\"M\");\n(\"c\"):=CircleMP(\"Q\",\"A\");\n"
        + "(\"R\"):=PointOnCircle(\"c\",[8.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n(\"N\"):=Mid(\"R\",\"A\");\n"
        + "(\"K\"):=Locus(\"R\",\"c\",\"N\");\n");
    // a second locus, on a circle, swept first: its mover goes back and the run ends
    Vec r = new Vec(((PGPoint) api.getElementForName("R")).coords);
    ((PGLocus) api.getElementForName("K")).draw(50, new PrintWriter(new StringWriter()),
        api.getKernel().geometry);
    assertEquals(0, r.minimalDistance(((PGPoint) api.getElementForName("R")).coords), 1e-9);
    assertFalse(api.getKernel().geometry.locusMode);
    PGLocus locus = (PGLocus) api.getElementForName("L");

    StringWriter written = new StringWriter();
    locus.draw(50, new PrintWriter(written), api.getKernel().geometry);
    HashSet<String> points = new HashSet<String>();
    for (String line : written.toString().split("\n")) {
      String[] c = line.replaceAll("[\\[\\]]", "").split(",");
      double x = Double.parseDouble(c[0].split("\\+i")[0]), y = Double.parseDouble(c[1].split("\\+i")[0]),
          z = Double.parseDouble(c[2].split("\\+i")[0]);
      assertEquals(line, -x / z / 6 - 8.0 / 3, y / z, 1e-6);
      points.add(line);
    }
    assertTrue(written.toString(), points.size() > 10);

    boolean headless = Preferences.headless;
    Preferences.headless = false;
    EuclideanPort view = new EuclideanPort();
    Preferences.headless = headless;
    view.attachTo(api.getKernel());
    view.setSize(400, 300);
    api.getKernel().addElementsToPort(view);
    BufferedImage image = view.renderToImage(1.0);
    // (2, -3) lies on the locus, (2, -2) beside it
    Point2 on = new Point2(), beside = new Point2();
    view.mapVecToPoint(new Vec(2, -3, 1), on);
    view.mapVecToPoint(new Vec(2, -2, 1), beside);
    assertNotEquals("no locus at " + on, image.getRGB((int) beside.x, (int) beside.y),
        image.getRGB((int) Math.round(on.x), (int) Math.round(on.y)));
  }

  /** A transformation group applied to a selected locus makes its copies of the locus. */
  @Test
  public void aTransformationGroupAppliedToALocusCopiesIt() {
    Preferences.loadDefaultProfile();
    Application.init();
    Main api = ConstructionFileTest.load("(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([6.0+i*0.0,-1.0+i*0.0,1.0+i*0.0]);\n(\"a\"):=Join(\"A\",\"B\");\n"
        + "(\"P\"):=PointOnLine(\"a\",[3.0+i*0.0,-0.5+i*0.0,1.0+i*0.0]);\n"
        + "(\"Q\"):=FreePoint([4.0+i*0.0,-6.0+i*0.0,1.0+i*0.0]);\n(\"M\"):=Mid(\"P\",\"Q\");\n"
        + "(\"L\"):=Locus(\"P\",\"a\",\"M\");\n(\"T\"):=TrTranslationPP(\"A\",\"Q\");\n(\"G\"):=TG(\"T\");\n");
    ConstructionFileTest.onJobThread(() -> {
      api.getKernel().geometry.selectOnly(api.getElementForName("L"));
      ((PGTG) api.getElementForName("G")).applyToSelection(1, 0);
    });
    PGMElement copies = (PGMElement) api.getKernel().geometry.getSelected().get(0);
    assertTrue(copies.elements[0] instanceof PGLocus);
  }
}
