/*
 * Builds a translation carrying a start point to an end point, both given as homogeneous complex
 * coordinates, and writes it into the domain matrix of a transformation element; the image matrix
 * is then derived with multiplyAdjoint. createElements must run first, because it binds matrix and
 * targetMatrix. setOutputs then binds the two points' coordinates, which updateState reads on each
 * call. The remaining methods pick two points from a selection and draw an arrow icon between
 * them.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontCache;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.geometry.TransformAction;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

/**
 * define translation by two points
 * input: start point, end point
 */
@Load
public class TrTranslationPP extends AbstractAlgorithm implements Definable, Drawable, Constructable {
  /**
   * Domain matrix of the transformation element inputs[0].
   */
  ComplexMatrix3 matrix;
  ComplexMatrix3 targetMatrix;

  Vec startPoint;
  Vec endPoint;

  Vec O = new Vec(0, 0, 0);

  Vec U = new Vec(0, 0, 0);

  ComplexMatrix3 Y = new ComplexMatrix3();


  @Override
  public void updateState() {
    // U = end·sz − start·ez is the difference of the dehomogenised points times sz·ez. For start
    // (1,2,1) and end (4,6,2): O = (2,4,2) and U = (4,6,2) − (2,4,2) = (2,2,0), i.e. the offset
    // (1,1) times 2.
    O.set(startPoint).multiply(endPoint.z, endPoint.zImag);
    U.set(endPoint).multiply(startPoint.z, startPoint.zImag).subtract(O);

    // Starts from the identity scaled by ez·sz; in the example this is 2·I.
    matrix.set(ComplexMatrix3.ONE).multiplyComplexParts(endPoint.z, endPoint.zImag).multiplyComplexParts(startPoint.z, startPoint.zImag);
    Y.setFromVecs(Vec.ZERO, Vec.ZERO, U);
    matrix.add(Y).normalizeSign().swapParts();

    targetMatrix.multiplyAdjoint(matrix).normalizeSign();
  }

  @Override
  public void setOutputs(PGElement[] outputs) {
    this.outputs = outputs.clone();
    // If a cast fails, the stack trace is printed and the fields keep their previous values.
    // startPoint may already be updated while endPoint is not.
    try {
      startPoint = ((PGPoint) this.outputs[0]).coords;
      endPoint = ((PGPoint) this.outputs[1]).coords;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public PGElement[] createElements(Dispatcher dp) {
    inputs = new PGElement[]{new PGTransformation(dp)};
    matrix = ((TransformAction) inputs[0]).getDomainSet();
    targetMatrix = ((TransformAction) inputs[0]).getImageSet();

    // The element is marked fixed on every path, regardless of the owner.
    inputs[0].algorithm = this;
    ((TransformAction) inputs[0]).fixed = true;
    return inputs;
  }


/// from Constructable

  @Override
  public int classify(ElementCollection col) {
    // Zero points gives 1, one point gives 2, and two or more give 0.
    if (col.countPoints() < 2) return col.countPoints() + 1;
    return 0;
  }


  @Override
  public void initFromSelection(ElementCollection col) {
    // The first selected point becomes the start and the second becomes the end.
    setOutputs(new PGElement[]{col.pointAt(0), col.pointAt(1)});
  }

  @Override
  public boolean acceptSelection(ElementCollection selection) {
    return selection.countPoints() == 2;
  }

  private void pointIcon(int x, int y, PGPoint pt, ViewPort view, Graphics g) {
    Font old = g.getFont();
    int s = pt.style.size;
    if (s > 5) s = 5;
    int x2 = x - s;
    int y2 = y - s;
    int s2 = 2 * s;

    g.setColor(pt.getPointColor());
    g.fillOval(x2, y2, s2, s2);
    g.setColor(view.darkener.darken(Math.max(pt.style.opacity(), 0.1)));
    g.drawOval(x2, y2, s2, s2);
    g.setFont(FontCache.tinyFont);
    g.setColor(view.darkener.textColor());
    g.drawString(pt.label, x - 6, y + 14);
    g.setFont(old);

  }

  @Override
  public void drawIcon(Graphics g, int x, int y, ViewPort view) {
    g.setColor(view.darkener.tint(0.8));

    // Three parallel lines form a thick shaft, and the head at x+33 points right, toward the end
    // point drawn at x+42.
    g.drawLine(x + 17, y + 10, x + 33, y + 10);
    g.drawLine(x + 17, y + 11, x + 32, y + 11);
    g.drawLine(x + 17, y + 9, x + 32, y + 9);

    g.drawLine(x + 27, y + 6, x + 33, y + 10);
    g.drawLine(x + 27, y + 14, x + 33, y + 10);

    g.drawLine(x + 27, y + 7, x + 33, y + 10);
    g.drawLine(x + 27, y + 13, x + 33, y + 10);

    g.drawLine(x + 27, y + 8, x + 33, y + 10);
    g.drawLine(x + 27, y + 12, x + 33, y + 10);

    pointIcon(x + 8, y + 10, (PGPoint) outputs[0], view, g);
    pointIcon(x + 42, y + 10, (PGPoint) outputs[1], view, g);
  }

  @Override
  public void drawHighlightedIcon(Graphics g, int x, int y, ViewPort view) {
    g.setColor(view.darkener.tint(0.8));

    g.drawLine(x + 17, y + 10, x + 33, y + 10);
    g.drawLine(x + 18, y + 11, x + 33, y + 11);
    g.drawLine(x + 18, y + 9, x + 33, y + 9);

    // Here the head sits at x+17 and points left, toward the start point drawn at x+8.
    g.drawLine(x + 23, y + 6, x + 17, y + 10);
    g.drawLine(x + 23, y + 14, x + 17, y + 10);

    g.drawLine(x + 23, y + 7, x + 17, y + 10);
    g.drawLine(x + 23, y + 13, x + 17, y + 10);

    g.drawLine(x + 23, y + 8, x + 17, y + 10);
    g.drawLine(x + 23, y + 12, x + 17, y + 10);

    pointIcon(x + 8, y + 10, (PGPoint) outputs[0], view, g);
    pointIcon(x + 42, y + 10, (PGPoint) outputs[1], view, g);
  }
}
