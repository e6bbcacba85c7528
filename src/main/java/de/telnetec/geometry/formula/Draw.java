/*
 * Implements draw, which renders one value as a point, line, segment or shape. evaluate brackets
 * the drawing between applyStyleOptions and restoreGraphicsState. The style options push a
 * graphics state with gsave, apply the size, colour, alpha, border and dash modifiers, and
 * grestore pops that state. drawObject chooses the drawing by the value's type and list shape. The
 * isDrawable helpers decide which two-element lists count as segments. The four Vec fields are
 * reused scratch buffers, so one instance is not reentrant.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.SegmentListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

@CindyScriptFunction(name = "draw", argCount = 1)
public class Draw extends FormulaFunction {

  public Draw(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  /**
   * These buffers are overwritten on each draw; for example point holds the current point or the
   * first endpoint of a segment.
   */
  Vec point = new Vec(0.0, 0.0, 0.0);
  Vec otherPoint = new Vec(0.0, 0.0, 0.0);
  Vec direction = new Vec(0.0, 0.0, 0.0);
  Vec pointNormalized = new Vec(0.0, 0.0, 0.0);

  /**
   * The branches are tested in order, and the first match among the point and vector cases
   * returns. A two-element list that does not qualify as a drawable segment draws nothing.
   */
  protected void drawObject(Expression v) {
    // A valid element is drawn from its stored coordinates as a point, without the sign flip
    // applied to list values.
    if (v.getType() == Expression.ELEMENT && ((PGElement) v).isValid()) {
      point.set(((PGPoint) v).coordinates);
      evaluator.getGraphics().drawPoint(point);
      return;
    }

    // A real 2D list is written into point, and its imaginary part is negated to match screen
    // orientation.
    if (v.getType() == Expression.LIST && ((ListValue) v).isReal2D()) {
      v.drawInto(point);
      point.negateImaginary();
      evaluator.getGraphics().drawPoint(point);
      return;
    }

    // For a numeric vector, kind 0 or 1 draws a point and kind 2 draws a line; other kinds draw
    // nothing.
    if (v.getType() == Expression.LIST && ((ListValue) v).isNumberVector()) {
      Vec p = ((ListValue) v).toVec();
      point.set(p);
      point.normalizeMax();
      point.negateImaginary();
      if (p.kind == 1 || p.kind == 0) {
        evaluator.getGraphics().drawPoint(point);
      }
      if (p.kind == 2) {
        evaluator.getGraphics().drawLine(point, (SegmentListener) null);
      }
      return;
    }

    if (v.getType() == Expression.LIST) {
      ListValue l = (ListValue) v;
      // Each endpoint may be a valid element, used as is, or a list, which is converted and then
      // sign-flipped.
      if (isDrawableSegment(l)) {
        Expression p1 = l.get(0);
        Expression p2 = l.get(1);

        if (p1.getType() == Expression.ELEMENT && ((PGElement) p1).isValid()) {
          point.set(((PGPoint) p1).coordinates);
        } else {
          point.setFromFormula((ListValue) p1);
          point.negateImaginary();
        }

        if (p2.getType() == Expression.ELEMENT && ((PGElement) p2).isValid()) {
          otherPoint.set(((PGPoint) p2).coordinates);
        } else {
          otherPoint.setFromFormula((ListValue) p2);
          otherPoint.negateImaginary();
        }

        // pointNormalized and direction are separate copies, so point and otherPoint stay
        // unchanged for drawSegment.
        pointNormalized.set(point).normalizeThird();
        // direction is the sum of both normalized endpoints, normalized again; it is passed as the
        // third argument to drawSegment.
        direction.set(otherPoint).normalizeThird().add(pointNormalized).normalizeMax();

        evaluator.getGraphics().drawSegment(point, otherPoint, direction);
      }
    }

    // A shape applies the style options a second time, with its own gsave and grestore, nested
    // inside the state that evaluate pushed.
    if (v.getType() == Expression.SHAPE) {
      applyStyleOptions();
      evaluator.getGraphics().drawShape(((ShapeValue) v).getShape());
      restoreGraphicsState();
    }
  }

  /**
   * A value is drawable as a point if it is a valid element, a real 2D list, or a numeric vector
   * of kind 0 or 1.
   */
  public boolean isDrawablePoint(Expression p) {
    if (p.getType() == Expression.ELEMENT && ((PGElement) p).isValid()) {
      return true;
    }
    if (p.getType() != Expression.LIST) {
      return false;
    }
    ListValue l = (ListValue) p;
    return l.isReal2D() || (l.isNumberVector() && (l.kind == 1 || l.kind == 0));
  }

  /**
   * A segment needs exactly two entries, and both must pass isDrawablePoint.
   */
  public boolean isDrawableSegment(ListValue l) {
    return l.size() == 2
        && isDrawablePoint(l.get(0))
        && isDrawablePoint(l.get(1));
  }

  @Override
  public Expression evaluate() {
    // A dirty argument returns before gsave, so no state is pushed or popped.
    if (args[0].isDirty()) {
      return ComplexConstants.UNDEFINED;
    }
    // The state is saved before drawing and restored right after; the two calls must stay paired.
    applyStyleOptions();

    drawObject(evaluateParameter(args[0]));
    restoreGraphicsState();

    return ComplexConstants.UNDEFINED;
  }

  protected void restoreGraphicsState() {
    evaluator.getGraphics().grestore();
  }

  /**
   * Each call starts with gsave, so every call must be matched by one restoreGraphicsState.
   * Modifiers whose value has the wrong type are ignored.
   */
  protected void applyStyleOptions() {
    evaluator.getGraphics().gsave();
    double dRate = 0;
    int nForceStyle = -1;
    for (int i = 0; i < getModifiers().size(); i++) {
      OptionArgument modifier = getModifiers().get(i);
      String name = modifier.getName22();

      Expression arg = modifier.evaluateArgument();

      // size sets both the point size and the line size to the same number.
      if ("size".equals(name) && arg.getType() == Expression.NUMBER) {
        evaluator.getGraphics().setPointSize(arg.getAngle());
        evaluator.getGraphics().setLineSize(arg.getAngle());
      } else if ("linesize".equals(name) && arg.getType() == Expression.NUMBER) {
        evaluator.getGraphics().setLineSize(arg.getAngle());
      } else if ("pointsize".equals(name) && arg.getType() == Expression.NUMBER) {
        evaluator.getGraphics().setPointSize(arg.getAngle());
      } else if ("alpha".equals(name) && arg.getType() == Expression.NUMBER) {
        evaluator.getGraphics().setAlpha(arg.getAngle());
      } else if ("color".equals(name) && arg.getType() == Expression.LIST) {
        evaluator.getGraphics().setPointColor((ListValue) arg);
        evaluator.getGraphics().setLineColor((ListValue) arg);
      } else if ("linecolor".equals(name) && arg.getType() == Expression.LIST) {
        evaluator.getGraphics().setLineColor(arg.toFormula());
      } else if ("pointcolor".equals(name) && arg.getType() == Expression.LIST) {
        evaluator.getGraphics().setPointColor(arg.toFormula());
      } else if ("noborder".equals(name) && arg.getType() == Expression.BOOLEAN) {
        // noborder inverts the boolean read from the argument, and border uses it directly.
        evaluator.getGraphics().setPointBorder(!arg.isVariable());
      } else if ("border".equals(name) && arg.getType() == Expression.BOOLEAN) {
        evaluator.getGraphics().setPointBorder(arg.isVariable());
      } else if (name.equals("dashing") && arg.getType() == Expression.NUMBER) {
        dRate = arg.getAngle();
        evaluator.getGraphics().setLineDash(dRate);
      } else if (name.equals("dashtype") && arg.getType() == Expression.NUMBER) {
        // dashtype values outside 1 to 4 become 0; for example 7 gives 0 and 3 stays 3.
        nForceStyle = (int) arg.getAngle();
        if (nForceStyle < 1 || nForceStyle > 4) {
          nForceStyle = 0;
        }
        evaluator.getGraphics().setDashType(nForceStyle);
      } else if (name.equals("dashpattern")
          && arg.getType() == Expression.LIST
          && ((ListValue) arg).isNumeric()) {
        ListValue pvec = (ListValue) arg;
        int nCount = pvec.size();
        // An odd-length pattern is padded to even length by repeating its first entry; for example
        // [4, 2, 1] becomes [4, 2, 1, 4].
        if (pvec.size() % 2 != 0) {
          nCount++;
        }
        float[] dashpattern = new float[nCount];
        for (int j = 0; j < pvec.size(); j++) {
          dashpattern[j] = (float) ((Complex) pvec.get(j)).real;
        }
        if (pvec.size() % 2 != 0) {
          dashpattern[nCount - 1] = dashpattern[0];
        }
        evaluator.getGraphics().setDashPattern(dashpattern);
      }
    }

    // A positive dashing with no dashtype modifier forces dash type 2. Any dashtype given, even
    // one clamped to 0, leaves the chosen type in place.
    if (dRate > 0 && nForceStyle == -1) {
      evaluator.getGraphics().setDashType(2.0);
    }
  }
}
