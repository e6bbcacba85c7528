/*
 * Samples a real vector field formula for DrawField. For each grid point, sample binds x, y and
 * the point list [x, y] to the owner's chosen variables and evaluates the first argument. It maps
 * the result into the owner's shared resultPoint. colorAt evaluates the optional colour formula
 * with # bound to [x, −y].
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.DragHandler;

class FieldSampler implements DragHandler {

  final DrawField owner;

  FieldSampler(DrawField inOwner) {
    owner = inOwner;
  }

  @Override
  public Point2 sample(Vec pt) {
    // The caller's vector is normalized in place before its coordinates are read.
    pt.normalizeThird();
    owner.xValue.setReal(pt.x);
    owner.yValue.setReal(-pt.y);
    // pointValue is cleared and refilled on each call, so it always holds exactly the current two
    // coordinates.
    owner.pointValue.clear();
    owner.pointValue.add(owner.xValue);
    owner.pointValue.add(owner.yValue);
    owner.xVariable.assign(owner.xValue);
    owner.yVariable.assign(owner.yValue);
    // All three variables are assigned every time, whichever of them the formula actually uses.
    owner.pointVariable.assign(owner.pointValue);

    // simply call the formula!
    Expression val = owner.args[0].evaluate();

    // A real 2D vector result is used as the field direction as is.
    if (val.getType() == Expression.LIST && ((ListValue) val).isReal2D()) {
      Vec2 v = ((ListValue) val).toVec2();
      owner.resultPoint.x = v.firstReal;
      owner.resultPoint.y = v.secondReal;
      return owner.resultPoint;
    }

    // A number r gives the vector (1, r), as for a slope field; for example 2 gives (1, 2).
    if (val.getType() == Expression.NUMBER) {
      owner.resultPoint.x = 1;
      owner.resultPoint.y = ((Complex) val).real;
      return owner.resultPoint;
    }

    // Any other result gives the zero vector.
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
      // # is bound to a fresh list with y negated, the same convention sample uses.
      owner.evaluator.symbols.hash.assign(ListValue.of(p.x, -p.y));

      Expression color = owner.colorValue.evaluate();
      if (color.getType() == Expression.LIST) {
        ListValue colorl = (ListValue) color;
        if (colorl.isNumberVector()) {
          return colorl;
        }
      }
    }

    // Null means there is no usable colour formula or it did not yield a numeric vector.
    return null;
  }
}
