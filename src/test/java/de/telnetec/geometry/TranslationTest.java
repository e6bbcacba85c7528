/*
 * Builds a translation from A to B and applies it to C, then moves B and checks that the image
 * follows.
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;

import de.telnetec.Application;
import de.telnetec.api.ConstructionFileTest;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;

import org.junit.Test;

/** The translation by A to B maps C to C + B - A, and follows when B moves. */
public class TranslationTest {

  /**
   * Coordinates are homogeneous, so the point's x and y are divided by z before comparing.
   */
  private static void assertAt(double x, double y, PGElement p) {
    Vec c = ((PGPoint) p).coords;
    assertEquals(x, c.x / c.z, 1e-9);
    assertEquals(y, c.y / c.z, 1e-9);
  }

  @Test
  public void translatedPointFollows() {
    Preferences.loadDefaultProfile();
    Application.init();
    Main api = Main.getApi(Main.startKernel());
    ConstructionFileTest.load(api, "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"B\"):=FreePoint([6.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"C\"):=FreePoint([6.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n"
        + "(\"T\"):=TrTranslationPP(\"A\",\"B\");\n(\"D\"):=Transform(\"C\",\"T\");\n");
    // B - A = (6,0), so C (6,2) maps to (12,2).
    assertAt(12, 2, api.getElementForName("D"));
    api.getKernel().geometry.moveTo("B", 1, 3);
    // With B at (1,3) the vector is (1,3), so C maps to (7,5).
    assertAt(7, 5, api.getElementForName("D"));
  }
}
