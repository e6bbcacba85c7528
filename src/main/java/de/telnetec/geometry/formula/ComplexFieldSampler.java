/*
 * Samples a complex-valued script formula over the plane for DrawFieldComplex. The graphics layer
 * calls sample with each grid point. The sampler binds x, y and z in the owner's variables and
 * evaluates the owner's first argument. It returns the complex result as a 2D vector in the
 * owner's shared resultPoint. colorAt evaluates the optional colour formula with # bound to the
 * same point.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.ports.DragHandler;

class ComplexFieldSampler implements DragHandler {

  final DrawFieldComplex owner;

  ComplexFieldSampler(DrawFieldComplex inOwner) {
    owner = inOwner;
  }

  @Override
  public Point2 sample(Vec pt) {
    // The point is normalized in place before its x and y are read, so the caller's vector is
    // changed.
    pt.normalizeThird();
    owner.xValue.setReal(pt.x);
    // The y coordinate is negated here and again in colorAt, so both methods see the same sign
    // convention.
    owner.yValue.setReal(-pt.y);
    // z gets the point as one complex number; for example (2, 3) gives 2 - 3i.
    owner.zValue.setRect(pt.x, -pt.y);
    owner.xVariable.assign(owner.xValue);
    owner.yVariable.assign(owner.yValue);
    owner.zVariable.assign(owner.zValue);

    // simply call the formula!
    Expression val = owner.args[0].evaluate();

    // A complex result a + bi becomes the vector (a, b).
    if (val.getType() == Expression.NUMBER) {
      Complex cmpl = (Complex) val;
      owner.resultPoint.x = cmpl.real;
      owner.resultPoint.y = cmpl.imag;
      return owner.resultPoint;
    }

    // Any non-number result gives the zero vector. The same resultPoint instance is returned on
    // every call, so callers must read it before the next sample.
    owner.resultPoint.x = 0;
    owner.resultPoint.y = 0;
    return owner.resultPoint;
  }

  @Override
  public void begin() {}

  @Override
  public void end() {}

  @Override
  public ListValue colorAt(Vec p, Point2 t) {
    // Set the color-field used for colorizing the vector field
    if (!owner.colorValue.isDirty()) {
      // # is bound to the point as a complex number before the colour formula runs.
      owner.evaluator.symbols.hash.assign(new Complex(p.x, -p.y));

      Expression color = owner.colorValue.evaluate();
      if (color.getType() == Expression.LIST) {
        ListValue colorl = (ListValue) color;
        if (colorl.isNumberVector()) {
          return colorl;
        }
      }
    }

    // Null means no colour formula is set, or it did not yield a numeric vector.
    return null;
  }
}
