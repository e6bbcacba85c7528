package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import org.junit.Test;

/** Builds conics with the mouse from clicked elements. */
public class ConicModesTest extends ViewTestBase {

  @Test
  public void conicByFivePointsPassesThroughThem() throws Exception {
    int[][] at = {{200, 100}, {400, 110}, {480, 200}, {300, 280}, {150, 220}};
    use("modes.SingleAdd()");
    for (int[] p : at) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.Define(algorithms.ConicBy5)");
    for (int[] p : at) {
      drag(p[0], p[1], p[0], p[1]);
    }
    assertEquals(6, d.geometry.elements.size());
    PGElement conic = d.geometry.elements.get(5);
    assertTrue(conic instanceof PGConic);
    ComplexMatrix3 m = ((PGConic) conic).matrix;
    double[][] c = {{m.r00, m.r01, m.r02}, {m.r10, m.r11, m.r12}, {m.r20, m.r21, m.r22}};
    double size = 0;
    for (double[] row : c) {
      for (double e : row) {
        size = Math.max(size, Math.abs(e));
      }
    }
    assertTrue(size > 0);
    for (int i = 0; i < 5; i++) {
      Vec p = world(at[i][0], at[i][1]);
      double[] v = {p.getXR() / p.getZR(), p.getYR() / p.getZR(), 1};
      double value = 0;
      for (int r = 0; r < 3; r++) {
        for (int s = 0; s < 3; s++) {
          value += v[r] * c[r][s] * v[s];
        }
      }
      assertEquals(0, value / size / (v[0] * v[0] + v[1] * v[1] + 1), 1e-9);
    }
  }
}
