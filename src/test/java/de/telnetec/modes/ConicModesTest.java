/*
 * Builds conics with the mouse and checks them against the form v^T M v = 0 on homogeneous points
 * (x, y, 1). One test makes a conic through five clicked points; another intersects an ellipse
 * with a circle and drags the circle's centre in small steps, checking that the four meeting
 * points stay apart and move only a little each time. The last test builds an ellipse from its
 * foci and a point, puts a circle about that point, and counts the meeting points that
 * checkPointsValid accepts. Each residual is divided by the matrix's size and by x² + y² + 1, so
 * that one tolerance holds whatever the scale.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

import org.junit.Test;

/** Builds conics with the mouse from clicked elements. */
public class ConicModesTest extends ViewTestBase {

  @Test
  public void conicByFivePointsPassesThroughThem() throws Exception {
    // Clicked once to make the points, then again to pick them as the conic's inputs.
    int[][] at = {{200, 100}, {400, 110}, {480, 200}, {300, 280}, {150, 220}};
    use("modes.SingleAdd()");
    for (int[] p : at) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.Define(algorithms.ConicBy5)");
    for (int[] p : at) {
      drag(p[0], p[1], p[0], p[1]);
    }
    // Five points and then the conic, which is at index 5.
    assertEquals(6, d.geometry.elements.size());
    PGElement conic = d.geometry.elements.get(5);
    assertTrue(conic instanceof PGConic);
    ComplexMatrix3 m = ((PGConic) conic).matrix;
    double[][] c = {{m.r00, m.r01, m.r02}, {m.r10, m.r11, m.r12}, {m.r20, m.r21, m.r22}};
    // size is the largest absolute entry; size > 0 rules out the zero matrix, on which every point
    // would pass.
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

  /** An ellipse and a circle meet in four points, each on both, that keep their places while the circle is dragged. */
  @Test
  public void anEllipseAndACircleMeetInFourPointsThatKeepTheirPlaces() throws Exception {
    // Roughly an ellipse about (300,175) with half-axes 160 and 60: the fifth point gives
    // (113/160)² + (42/60)² ≈ 0.99.
    int[][] at = {{460, 175}, {140, 175}, {300, 115}, {300, 235}, {187, 217}};
    use("modes.SingleAdd()");
    for (int[] p : at) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.Define(algorithms.ConicBy5)");
    for (int[] p : at) {
      drag(p[0], p[1], p[0], p[1]);
    }
    use("modes.MultiAdd(algorithms.CircleMP)");
    // A circle about (300,175) of radius 100, between the half-axes 60 and 160, so it crosses the
    // ellipse four times.
    drag(300, 175, 400, 175);
    use("modes.DefineIntersection()");
    // (413,133) is about 120 pixels from the centre, near the ellipse and off the circle;
    // (266,269) is about 100 pixels away, on the circle.
    drag(413, 133, 413, 133);
    drag(266, 269, 266, 269);
    PGElement[] points = d.geometry.elements.lastElement().algorithm.getOutputs();
    assertEquals(4, points.length);
    Point2[] before = new Point2[4];
    for (int k = 0; k < 4; k++) {
      before[k] = new Point2();
      view.mapVecToPoint(((PGPoint) points[k]).coords, before[k]);
      for (int j = 0; j < k; j++) {
        assertTrue(before[k].distance(before[j]) > 50);
      }
      // Index 5 is the ellipse; 8 is taken as the circle, which follows its two points.
      for (int c : new int[] {5, 8}) {
        ComplexMatrix3 m = ((PGConic) d.geometry.elements.get(c)).matrix;
        Vec v = new Vec(((PGPoint) points[k]).coords).normalizeThird();
        // Expands v^T M v using only the upper triangle, doubled, which needs M to be symmetric.
        double value = m.r00 * v.x * v.x + m.r11 * v.y * v.y + m.r22 + 2 * (m.r01 * v.x * v.y + m.r02 * v.x + m.r12 * v.y);
        assertEquals(0, value / m.norm() / (v.x * v.x + v.y * v.y + 1), 1e-6);
      }
    }
    // the circle's center goes round a small arc: each point moves a little, none takes another's place
    use("modes.Move()");
    mouse(MouseEvent.MOUSE_PRESSED, 300, 175);
    for (int step = 1; step <= 9; step++) {
      // t runs from π/30 to 9π/30, so the centre moves along a radius-30 arc by about 3 pixels a
      // step.
      double t = Math.PI * step / 30;
      mouse(MouseEvent.MOUSE_DRAGGED, (int) (300 + 30 * Math.sin(t)), (int) (175 + 30 * (1 - Math.cos(t))));
      settle();
      for (int k = 0; k < 4; k++) {
        Point2 now = new Point2();
        view.mapVecToPoint(((PGPoint) points[k]).coords, now);
        assertTrue(points[k] + " jumps at step " + step, now.distance(before[k]) < 30);
        before[k] = now;
      }
    }
    // Releases at the last step's position: 300 + 30 sin(54°) ≈ 324 and 175 + 30(1 − cos 54°) ≈
    // 187.
    mouse(MouseEvent.MOUSE_RELEASED, 324, 187);
  }

  /** A circle about a point of an ellipse meets it in two real points, which are shown, and two complex ones. */
  @Test
  public void anEllipseAndACircleMeetingTwiceShowTheirRealPoints() throws Exception {
    // the foci, the ellipse's point C, the circle's point over C, and a point of each to pick it by
    double[][] plane = {{16, 1.64}, {22, 2.44}, {8, -0.36}, {8, -3.96}, {4.4, -0.36}, {20.43, -8.71}};
    // Maps plane points to rounded pixels, so that each click lands on its point.
    int[][] at = new int[6][];
    for (int k = 0; k < 6; k++) {
      Point2 p = new Point2();
      view.mapVecToPoint(new Vec(plane[k][0], plane[k][1], 1), p);
      at[k] = new int[] {(int) Math.round(p.getX()), (int) Math.round(p.getY())};
    }
    use("modes.SingleAdd()");
    for (int k = 0; k < 3; k++) {
      drag(at[k][0], at[k][1], at[k][0], at[k][1]);
    }
    use("modes.DefineEllipseFFP(algorithms.ConicFoci)");
    for (int k = 0; k < 3; k++) {
      drag(at[k][0], at[k][1], at[k][0], at[k][1]);
    }
    use("modes.MultiAdd(algorithms.CircleMP)");
    // A circle about C=(8,-0.36) through (8,-3.96), radius 3.6; (4.4,-0.36) lies on it, so the
    // first click below picks the circle.
    drag(at[2][0], at[2][1], at[3][0], at[3][1]);
    use("modes.DefineIntersection()");
    drag(at[4][0], at[4][1], at[4][0], at[4][1]);
    drag(at[5][0], at[5][1], at[5][0], at[5][1]);
    int real = 0;
    for (PGElement point : d.geometry.elements.lastElement().algorithm.getOutputs()) {
      real += ((PGPoint) point).checkPointsValid() ? 1 : 0;
    }
    assertEquals(2, real);
  }
}
