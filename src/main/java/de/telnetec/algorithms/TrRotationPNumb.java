/*
 * Builds a rotation about a chosen point by a complex angle and writes it into the domain matrix
 * of a transformation element; the image matrix is then derived from it with multiplyAdjoint.
 * createElements must run first: it creates that element and binds matrix and targetMatrix to its
 * sets. setOutputs then binds center and angle to the point's coordinates and the label's value.
 * updateState forms R_1 from the angle, builds the outer factors k1 and k2 in a branch chosen by
 * the owner's exact geometry class, and composes matrix = k2 · R_1 · k1.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ConicSolver;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.LabelElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.geometry.PointWithAngle;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

/**
 * define rotation about a point by an angle
 */
@Load
public class TrRotationPNumb extends AbstractAlgorithm implements Definable, Drawable, Constructable {
  /**
   * Domain matrix of the transformation element inputs[0].
   */
  ComplexMatrix3 matrix;
  /**
   * Image matrix of inputs[0]; it is refreshed from matrix at the end of every updateState.
   */
  ComplexMatrix3 targetMatrix;
  /**
   * The same Vec object as the coords field of outputs[0] when setOutputs ran, so updateState
   * reads the point's current values through it.
   */
  Vec center;
  Vec direction;
  Complex angle;

  /**
   * Scratch values reused on every update: h receives sin(angle), i receives cos(angle) and j
   * receives -sin(angle).
   */
  Complex h = new Complex();
  Complex i = new Complex();
  Complex j = new Complex();

  /**
   * Scratch vectors shared by all three geometry branches of updateState and overwritten on each
   * call.
   */
  Vec M = new Vec(0, 0, 0);
  Vec N = new Vec(0, 0, 0);
  Vec O = new Vec(0, 0, 0);

  Vec P1 = new Vec(0, 0, 0);
  Vec Q = new Vec(0, 0, 0);

  /**
   * Written both by axisTransform and by the EuclideanBasis branch; the two never run in the same
   * update, so they do not clash.
   */
  private Vec workVec = new Vec(0, 0, 0);

  Vec P = new Vec(0, 0, 0);
  Vec U = new Vec(0, 0, 0);

  Vec W = new Vec(0, 0, 0);
  Vec Z = new Vec(0, 0, 0);

  ComplexMatrix3 basis = new ComplexMatrix3();
  /**
   * Scratch used only inside axisTransform, where it is refilled twice per call.
   */
  private ComplexMatrix3 R = new ComplexMatrix3();
  /**
   * The rotation about the origin built from angle, with sin and cos entries plus a trailing 1.
   */
  ComplexMatrix3 R_1 = new ComplexMatrix3();

  /**
   * k1 and k2 are the outer factors of matrix; k3 and Y hold intermediate results of the general
   * branch.
   */
  ComplexMatrix3 k1 = new ComplexMatrix3();
  ComplexMatrix3 k2 = new ComplexMatrix3();
  ComplexMatrix3 k3 = new ComplexMatrix3();
  ComplexMatrix3 Y = new ComplexMatrix3();

  Complex O_ = Complex.ZERO, ONE = Complex.ONE;

  /**
   * Builds k3 from the frame P1, M, N and the vector O.
   */
  protected void axisTransform(Vec P1, Vec M, Vec N, Vec O, ComplexMatrix3 k3) {
    // The parameters shadow the fields of the same names, so this writes only to the passed k3, R
    // and workVec.
    R.setFromVecs(P1, M, N);
    k3.multiplyAdjoint(R);
    // O is mapped through k3 in workVec, so the caller's O stays unchanged.
    workVec.set(O).multiplyMatrixOther(k3);
    // Reusing R is fine here because the frame factor has already been folded into k3.
    R.setFromVec(workVec);
    R.multiplyAdjoint(R);
    k3.multiplyRight(R);
    k3.normalizeSign();
  }

  @Override
  public void updateState() {
    {  // compute k1 and k2 so that: matrix = k2 . R_1 . k1; h,i,j contain the entries of R_1 coming from angle
      // For angle 0 the sine is 0 and the cosine is 1, so the nine entries become
      // 1,0,0,0,1,0,0,0,1 and R_1 is the identity.
      h.sine(angle);
      i.cosine(angle);
      j.set(h).scale(-1);

      R_1.setComplexEntries(i, j, O_, h, i, O_, O_, O_, ONE);

      // Compares the exact class, not instanceof, so subclasses of Euclidean fall through to the
      // later branches.
      if (owner.getClass() == Euclidean.class) {
        // Euclidean case
        M.set(Vec.UNIT_X).multiply(center.z, center.zImag);
        N.set(Vec.UNIT_Y).multiply(center.z, center.zImag);

        k1.setFromVecs(M, N, center).swapParts();

        // P1 is center with x and y negated; for example center (2,3,1) gives P1 (-2,-3,1), so k2
        // is built from the mirrored point in the same way as k1.
        P1.setComplex(-center.x, -center.xImag, -center.y, -center.yImag, center.z, center.zImag);
        M.set(Vec.UNIT_X).multiply(P1.z, P1.zImag);
        N.set(Vec.UNIT_Y).multiply(P1.z, P1.zImag);

        k2.setFromVecs(M, N, P1).swapParts();
      }
      else if (owner.getClass() == EuclideanBasis.class) {
        // Copying center first keeps generator.applyTo from altering the point's own coordinates.
        workVec.set(center);
        generator.applyTo(workVec);

        M.set(Vec.UNIT_X).multiply(workVec.z, workVec.zImag);
        N.set(Vec.UNIT_Y).multiply(workVec.z, workVec.zImag);

        k1.setFromVecs(M, N, workVec).swapParts();

        k1.multiplyRight(generator.basis);

        // Here k2 is derived from k1 itself instead of from a mirrored point.
        k2.multiplyAdjoint(k1).swapParts().normalizeSign();
      }
      else { // remaining geometries
        // line P1 through the center and Vec.UNIT_Z
        P1.setCross(center, Vec.UNIT_Z);

        // projections along P1 -> M, N
        owner.computeProjection(P1, Vec.UNIT_Z, M);
        owner.computeProjection(P1, center, N);

        // Working copy of owner.begin(), which is then decomposed three times.
        basis.set(owner.begin());

        basis.decompose(M, P, Q);
        basis.decompose(N, O, U);
        basis.decompose(P1, W, Z);

        // Both calls share W and Z, taken from P1, so Y and k3 differ only in the parts of M and
        // N.
        axisTransform(P, Q, W, Z, Y);
        axisTransform(O, U, W, Z, k3);

        k3.multiplyAdjoint(k3).swapParts();

        // k1 becomes normalised Y times k3, and k2 is then derived from k1 as in the
        // EuclideanBasis branch.
        k1.set(Y);
        k1.normalizeSign();
        k1.multiplyRight(k3).normalizeSign();
        k2.multiplyAdjoint(k1).swapParts().normalizeSign();
      }
    }
    // The order matters: R_1 sits between k1 and k2 because matrix multiplication does not
    // commute.
    matrix.set(k2).multiplyRight(R_1).multiplyRight(k1);

    matrix.normalizeSign();


    // Must come after the final normalizeSign so that the image matrix matches the stored domain
    // matrix.
    targetMatrix.multiplyAdjoint(matrix).normalizeSign();
  }

  Complex scratchComplex1 = new Complex();
  Complex scratchComplex2 = new Complex();

  Vec scratchVec = new Vec(0, 0, 0);


  /**
   * the angle of the rotation
   */
  LabelElement angleElement;

  @Override
  public void setOutputs(PGElement[] outputs) {
    // The array is cloned so that later changes to the caller's array do not swap elements.
    // outputs[0] must be a PGPoint and outputs[1] a LabelElement, or the casts throw
    // ClassCastException.
    this.outputs = outputs.clone();
    center = ((PGPoint) this.outputs[0]).coords;
    angle = ((LabelElement) this.outputs[1]).value;
  }

  @Override
  public PGElement[] createElements(Dispatcher dp) {
    inputs = new PGElement[]{new PGTransformation(dp)};

    // matrix and targetMatrix stay null until this runs, so updateState needs createElements
    // first. The element's fixed, hidden and locked flags are then set from the owner's type.
    matrix = ((TransformAction) inputs[0]).getDomainSet();
    targetMatrix = ((TransformAction) inputs[0]).getImageSet();

    ((TransformAction) inputs[0]).fixed = owner instanceof ConicSolver && ((ConicSolver) owner).isDegenerate();
    ((TransformAction) inputs[0]).hidden = owner instanceof Hyperbolic;
    ((TransformAction) inputs[0]).locked = owner instanceof Elliptic;
    inputs[0].algorithm = this;
    return inputs;
  }


  /// from Constructable

  @Override
  public int classify(ElementCollection col) {
    // Results: 0 for empty, 1 for one point alone, 2 for one line alone, 3 for several points, 4
    // for several lines with at most one point. One point plus one line falls through to 0.
    if (col.countPoints() == 0 && col.countLines() == 0) return 0;

    if (col.countPoints() == 1 && col.countLines() == 0) return 1;
    if (col.countPoints() == 0 && col.countLines() == 1) return 2;
    if (col.countPoints() > 1) return 3;
    if (col.countLines() > 1) return 4;
    return 0;
  }


  @Override
  public void initFromSelection(ElementCollection col) {
    // Relies on acceptSelection having run, since that call sets or clears angleElement.
    if (angleElement == null)
      setOutputs(new PGElement[]{col.pointAt(0), col.lineAt(0)});
    else
      setOutputs(new PGElement[]{col.pointAt(0), angleElement});
  }

  @Override
  public boolean acceptSelection(ElementCollection selection) {
    // Cleared first so that a label found for an earlier selection is not reused.
    angleElement = null;
    if (selection.countPoints() == 1) {
      angleElement = selection.findAngleLabel();
      if (angleElement != null) return true;
    }
    // Without an angle label, the selection must be exactly one point and one circle.
    return selection.countPoints() == 1 && selection.countCircles() == 1;
  }

  private void pointIcon(int x, int y, PGPoint pt, ViewPort view, Graphics g) {
    Font old = g.getFont();
    int s = pt.style.size;
    // The radius is capped at 5, so a point of size 8 is drawn as a 10×10 oval from (x-5, y-5).
    if (s > 5) s = 5;
    int x2 = x - s;
    int y2 = y - s;
    int s2 = 2 * s;

    g.setColor(pt.getPointColor());
    g.fillOval(x2, y2, s2, s2);
    // Opacity has a floor of 0.1, so even a transparent point keeps a visible outline.
    g.setColor(view.darkener.darken(Math.max(pt.style.opacity(), 0.1)));
    g.drawOval(x2, y2, s2, s2);
    g.setFont(FontCache.tinyFont);
    g.setColor(view.darkener.textColor());

    g.drawString(pt.label, x - 6, y + 14);
    g.setFont(FontCache.tiny2Font);
    g.setColor(view.darkener.tint(0.8));
    g.drawString("ROT", x + 10, y + 4);
    // Restores only the font; the colour set above stays on g.
    g.setFont(old);

  }

  private void angleIcon(int x, int y, LabelElement label, ViewPort view, Graphics g, int f) {
    Font old = g.getFont();

    g.setFont(FontCache.tinyFont);
    g.setColor(view.darkener.textColor());

    // f is passed through to getLabelText: drawIcon gives 1 and drawHighlightedIcon gives -1.
    g.drawString(label.getLabelText(f), x - 6, y + 14);
    g.setFont(old);
  }

  @Override
  public void drawIcon(Graphics g, int x, int y, ViewPort view) {
    g.setColor(view.darkener.tint(0.8));

    pointIcon(x + 8, y + 10, (PGPoint) outputs[0], view, g);

    // The angle part is drawn only when outputs[1] is a PointWithAngle.
    if (outputs[1] instanceof PointWithAngle)
      angleIcon(x + 20, y + 10, (PointWithAngle) outputs[1], view, g, 1);
  }

  @Override
  public void drawHighlightedIcon(Graphics g, int x, int y, ViewPort view) {
    g.setColor(view.darkener.tint(0.8));

    pointIcon(x + 8, y + 10, (PGPoint) outputs[0], view, g);

    if (outputs[1] instanceof PointWithAngle)
      angleIcon(x + 20, y + 10, (PointWithAngle) outputs[1], view, g, -1);
  }

}
