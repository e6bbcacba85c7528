/*
 * Loads the shared construction text and moves free point A to the origin on the job thread. It
 * then checks the midpoint, line, circle and intersections against values worked out by hand for
 * the new position.
 */
package de.telnetec.api;

import static org.junit.Assert.assertEquals;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;

import org.junit.BeforeClass;
import org.junit.Test;

/** Moving a free point through the plug-in API moves what is constructed from it. */
public class DragTest {

  @BeforeClass
  public static void start() {
    // Reuses the headless profile and application setup of the construction file test.
    ConstructionFileTest.start();
  }

  static Vec coords(Main api, String name) {
    return ((PGFlat) api.getElementForName(name)).coords;
  }

  @Test
  public void dependentElementsFollowAMovedFreePoint() {
    Main api = ConstructionFileTest.load(ConstructionFileTest.TEXT);
    // the redraw pass recomputes the construction
    ConstructionFileTest.onJobThread(() -> {
      api.moveElementTo("A", new Vec(0, 0, 1));
      api.getKernel().recalculate();
    });
    ConstructionFileTest.assertPoint(api, "A", 0, 0);
    // M is the midpoint of A = (0, 0) and B = (1, -1), which is (0.5, -0.5).
    ConstructionFileTest.assertPoint(api, "M", 0.5, -0.5);
    Vec a = coords(api, "a");
    // The line through the origin and (1, -1) is x + y = 0. Its homogeneous coordinates have z = 0
    // and x equal to y.
    assertEquals(0, a.z, 1e-9);
    assertEquals(0, a.x - a.y, 1e-9);
    // the circle about A through C = (0, 3): x^2 + y^2 = 9
    PGConic c = (PGConic) api.getElementForName("c");
    // Dividing by r00 scales away the conic's free factor. No linear terms and a constant of -9
    // give x^2 + y^2 = 9.
    assertEquals(0, c.matrix.r02 / c.matrix.r00, 1e-9);
    assertEquals(0, c.matrix.r12 / c.matrix.r00, 1e-9);
    assertEquals(-9, c.matrix.r22 / c.matrix.r00, 1e-9);
    for (String name : new String[] {"P", "Q"}) {
      Vec p = coords(api, name);
      double x = p.x / p.z, y = p.y / p.z;
      assertEquals(name, 9, x * x + y * y, 1e-9);
      assertEquals(name, 0, x + y, 1e-9);
    }
  }
}
