package de.telnetec.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The projective map from four point pairs and the reflections that the script functions use, and
 * the complex helpers beside them.
 */
public class MatrixUtilTest {

  /** A script reads the matrix transposed (see ComplexMatrix3.toFormula): the image is m^T p. */
  static void assertMapsTo(ComplexMatrix3 m, Vec from, double x, double y) {
    Vec v = new Vec(from).multiplyMatrixOther(m);
    assertEquals(0, v.xImag, 1e-9);
    assertEquals(x, v.x / v.z, 1e-9);
    assertEquals(y, v.y / v.z, 1e-9);
  }

  @Test
  public void projectiveMapTakesFourPointsToTheirImages() {
    Vec[] from = {new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(1, 1, 1), new Vec(0, 1, 1)};
    double[][] to = {{2, 1}, {5, 2}, {4, 6}, {1, 3}};
    ComplexMatrix3 m = MatrixUtil.fromVectors(from[0], new Vec(2, 1, 1), from[1], new Vec(5, 2, 1),
        from[2], new Vec(4, 6, 1), from[3], new Vec(1, 3, 1));
    for (int i = 0; i < 4; i++) {
      assertMapsTo(m, from[i], to[i][0], to[i][1]);
    }
  }

  @Test
  public void reflectionsFixTheirMirrorAndSwapTheSides() {
    // the line x + y = 2
    ComplexMatrix3 line = MatrixUtil.lineReflection(new Vec(1, 1, -2));
    assertMapsTo(line, new Vec(0, 0, 1), 2, 2);
    assertMapsTo(line, new Vec(2, 0, 1), 2, 0);
    ComplexMatrix3 point = MatrixUtil.pointReflection(new Vec(2, 4, 2));
    assertMapsTo(point, new Vec(3, 1, 1), -1, 3);
  }

  @Test
  public void complexInverseSineAndCosineAndFoldedImaginaryParts() {
    assertEquals(0, new Complex().arcsine(new Complex(0, 0)).real, 1e-9);
    assertEquals(Math.PI / 6, new Complex().arcsine(new Complex(0.5, 0)).real, 1e-9);
    assertEquals(Math.PI / 3, new Complex().arccosine(new Complex(0.5, 0)).real, 1e-9);
    Vec v = new Vec(1, 2, 1);
    v.xImag = 3;
    v.yImag = 4;
    v.reduceImaginary();
    assertEquals(-3, v.x, 1e-9);
    assertEquals(5, v.y, 1e-9);
    // (1 + 2j)(7 + 9j) - (3 + 4j)(5 + 6j) with j * j = -1, in two parts
    Complex[] n = new Complex[8];
    for (int i = 0; i < 8; i++) {
      n[i] = new Complex(i == 7 ? 9 : i + 1, 0);
    }
    Complex first = new Complex(), second = new Complex();
    Complex.octPairAssign(n[0], n[1], n[2], n[3], n[4], n[5], n[6], n[7], first, second);
    assertEquals(-2, first.real, 1e-9);
    assertEquals(-15, second.real, 1e-9);
  }
}
