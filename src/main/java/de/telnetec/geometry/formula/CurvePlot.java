/*
 * Draws the graph of a one-variable formula. evaluate picks the plot variable, probes the formula
 * once, and sends number results to plotFunction and vector-list results to plotCurve.
 * plotFunction derives the sample range and step from the Euclidean ports, walks the range in
 * fixed steps and hands each pair of neighbouring samples to subdivide. subdivide bisects
 * recursively until pieces are flat or shorter than minSpacing and passes them to emitSegment.
 * emitSegment either draws each piece with per-segment style or collects it for one path, and
 * feeds the sample register used for zeros, extrema and inflections. readOptions opens a gsave
 * that each plotting method closes with grestore.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortRegistry;

import java.util.ArrayList;

/***
 * Plot function which plots real valued functions and parametrized curves
 */
@CindyScriptFunction(name = "plot", arity = 1)
public class CurvePlot extends FormulaFunction {

  /**
   * Holds the previous sample's value during plotFunction's walk; evaluate first sets it to the
   * probe value.
   */
  Expression result = null;
  /**
   * minSpacing stops bisection and flatness is the allowed bend per piece; plotFunction rescales
   * both from the step width.
   */
  double minSpacing = 0.001, tolerance = 0.001, flatness = 1.0;
  int drawCount = 0, evalCount = 0;
  /**
   * Four-sample shift register filled by shiftSamples, with x1/y1 the newest and x4/y4 the oldest;
   * plotFunction seeds all four with the first sample.
   */
  double y1, y2, y3, y4, x1, x2, x3, x4;
  int sampleCount = 0;

  /**
   * Segments collected by emitSegment when no color or alpha formula is set, drawn as a single
   * path at the end of plotFunction.
   */
  private ArrayList<Vec> pathVertices;

  private Complex argument = new Complex(), midArgument = new Complex(), prevArgument = new Complex();

  private Vec maxColor = new Vec(0.8, 0.0, 0.0), minColor = new Vec(0.0, 0.8, 0.0), zeroColor = new Vec(0.0, 0.0,
      0.8), inflectionColor = new Vec(0.8, 0.8, 0.0);

  private Formula pointColorFormula = ComplexConstants.EMPTY, sizeFormula = ComplexConstants.EMPTY,
      colorFormula = ComplexConstants.EMPTY, alphaFormula = ComplexConstants.EMPTY;

  private boolean drawCurve = true, drawMinima, drawMaxima, drawZeros, drawInflections, connectPoints, hasColorFormula,
      hasAlphaFormula, hasPointColorFormula, hasSizeFormula, hasLineStyle;

  private Vec lineColor = new Vec(0.8, 0.8, 0.8);

  private Vec startPoint = new Vec(0, 0, 0), endPoint = new Vec(0, 0, 0), portLower = new Vec(0, 0, 0),
      portUpper = new Vec(0, 0, 0), portLeft = new Vec(0, 0, 0), portRight = new Vec(0, 0, 0);

  private double rangeStart, rangeEnd, clipRight, clipLeft, clipTop, clipBottom, startParam, stopParam, stepCount,
      pixelResolution;

  private boolean hasStart, hasStop, hasSteps;

  private Vec2 lastPoint = new Vec2();

  public CurvePlot(CindyScriptCompiler compiler) {
    super(compiler);
  }

  private VariableRef evaluator;

  @Override
  public Expression evaluate() {
    // Every assign to the plot variable below happens between this enter and the leave at the end
    // of the method.
    evaluator = findPlotVariable();
    evaluator.enter();
    // probe the formula at an arbitrary argument to find out what kind of value it yields
    double random = 14.457;
    argument.setReal(random);
    evaluator.assign(argument);
    Expression evaluated = args[0].evaluate();

    result = evaluated;

    // A result that is neither a number nor a vector list draws nothing, and EMPTY is still
    // returned.
    if (evaluated.getType() == Expression.NUMBER) {
      plotFunction();
    } else if (evaluated.getType() == Expression.LIST && ((ListValue) evaluated).isVector()) {
      plotCurve();
    }

    evaluator.leave();
    return ComplexConstants.EMPTY;
  }

  /**
   * Picks the variable to vary. If the formula has exactly one variable, that one is used.
   * Otherwise the order is: the first named "#", then the first whose current value is dirty, then
   * x, y, t and z, and finally the console's hash variable. Example: for a formula using a and t,
   * where neither is "#" and neither value is dirty, t is chosen.
   */
  protected VariableRef findPlotVariable() {
    ArrayList<VariableRef> variables = new ArrayList<VariableRef>();
    args[0].identityNodes((ArrayList) variables);

    if (variables.size() == 1)
      return variables.get(0);

    for (VariableRef var : variables) {
      if ("#".equals(var.name))
        return var;
    }

    for (VariableRef var : variables) {
      if (var.evaluate().isDirty())
        return var;
    }

    for (VariableRef var : variables) {
      if ("x".equals(var.name))
        return var;
    }
    for (VariableRef var : variables) {
      if ("y".equals(var.name))
        return var;
    }
    for (VariableRef var : variables) {
      if ("t".equals(var.name))
        return var;
    }
    for (VariableRef var : variables) {
      if ("z".equals(var.name))
        return var;
    }

    return scriptConsole.symbols.hashVariable;
  }

  private void plotFunction() {
    // pixelResolution and drawCurve are reset before readOptions so that the pxlres and curve
    // options can override them.
    pixelResolution = 1;
    drawCurve = true;
    double x = 1, spacing = 1;

    // Option arguments evaluated in readOptions see the plot variable set to EMPTY.
    evaluator.assign(ComplexConstants.EMPTY);

    readOptions();

    PortRegistry registry = scriptConsole.getConstruction().ports;
    // If several Euclidean ports exist, the last one in the registry sets the range. With none, x
    // and spacing stay 1 and the range fields keep whatever they held.
    for (int i = 0; i < registry.getPortCount(); i++) {
      if (registry.getPort(i) instanceof EuclideanPort ep) {
        portLower.set(ep.boundLeft).multiplyQuaternion(Vec.UNIT_Y).normalizeThird();
        portUpper.set(ep.boundRight).multiplyQuaternion(Vec.UNIT_Y).normalizeThird();
        portLeft.set(ep.boundBottom).multiplyQuaternion(Vec.UNIT_X).normalizeThird();
        portRight.set(ep.boundTop).multiplyQuaternion(Vec.UNIT_X).normalizeThird();

        rangeStart = portLower.x;
        rangeEnd = portUpper.x;
        clipTop = -portLeft.y;
        clipBottom = -portRight.y;

        // Horizontal clamping band centred between the two vertical bounds and reaching one full
        // span to each side: clipTop 5 and clipBottom -5 give clipLeft -10 and clipRight 10.
        clipRight = (clipTop + clipBottom) / 2 + (clipTop - clipBottom);
        clipLeft = (clipTop + clipBottom) / 2 - (clipTop - clipBottom);

        // The step is one pixel's share of the range. For example, a range of -10 to 10 on a port
        // 399 wide gives width 400 and spacing 0.05. With pxlres 1 that yields a step x of 0.05,
        // minSpacing 0.0000005 and flatness 0.05.
        double width = ep.getWidth() + 1;
        spacing = (rangeEnd - rangeStart) / width;
        x = pixelResolution * spacing;
        minSpacing = .00001 * spacing;
        flatness = spacing;
      }
    }

    if (hasStart)
      rangeStart = startParam;
    if (hasStop)
      rangeEnd = stopParam;

    // Caps the walk at 1000 steps. Start 0 and stop 1000 with x 0.05 would need 20000 steps, so x
    // becomes 1 and minSpacing and flatness are rescaled from it.
    if (((rangeEnd - rangeStart) / x) > 1000) {
      x = (rangeEnd - rangeStart) / 1000.0;
      minSpacing = .00001 * x / pixelResolution;
      flatness = x / pixelResolution;
    }

    result = null;

    argument.setReal(rangeStart);

    evaluator.assign(argument);
    Expression evaluated = args[0].evaluate();
    // The first sample seeds every shift-register entry; if it is not a number, the register keeps
    // its earlier values.
    if (evaluated != null && evaluated.getType() == Expression.NUMBER) {
      y1 = y2 = y3 = y4 = ((Complex) evaluated).real;
      x1 = x2 = x3 = x4 = rangeStart;
    }

    drawCount = 0;
    evalCount = 0;
    sampleCount = 0;

    pathVertices = new ArrayList<Vec>();

    // The bound rangeEnd + x lets the final step run, and theta is clamped so the last sample
    // falls on rangeEnd rather than past it.
    for (double sep = rangeStart + x; sep <= rangeEnd + x; sep += x) {
      // result carries the previous value and argument is copied to prevArgument, so subdivide
      // sees the interval from the previous sample to theta.
      result = evaluated;
      prevArgument.set(argument);
      double theta = sep;
      if (theta > rangeEnd) {
        theta = rangeEnd;
      }
      argument.setReal(theta);
      evaluator.assign(argument);
      evaluated = args[0].evaluate();
      subdivide(prevArgument, result, argument, evaluated, theta - prevArgument.real);
    }

    // Segments drawn one by one because of a color or alpha formula never land in this list, so it
    // can be empty.
    if (!pathVertices.isEmpty())
      scriptConsole.getDrawBuffer().drawPath(pathVertices);

    // Closes the gsave opened by readOptions.
    scriptConsole.getDrawBuffer().grestore();
  }

  private boolean isRealValue(Expression expr) {
    return expr != null && expr.getType() == Expression.NUMBER && ((Complex) expr).isNearlyReal();
  }

  /**
   * Marks a zero where the real parts change sign or touch zero, placed by linear interpolation: a
   * at 1, sep 0.5, y1 2 and y2 -2 give ix = 1 + 0.5 * 2/4 = 1.25.
   */
  public void drawZeroCrossing(Complex a, Expression ea, Complex b, Expression eb, double sep) {
    double y1 = ((Complex) ea).real;
    double y2 = ((Complex) eb).real;
    if (y1 * y2 <= 0) {
      scriptConsole.getDrawBuffer().setPointColor(zeroColor);
      double ix = a.real + sep * (y1 / (y1 - y2));
      startPoint.setComplex(ix, 0, 0, 0, 1, 0);
      scriptConsole.getDrawBuffer().drawPoint(startPoint);
    }
  }

  /**
   * Uses the three newest register samples. The middle one (y2 at x2) is an extremum when it is
   * not strictly between its neighbours: a maximum when above their average, a minimum when below.
   * Example: oldest 1, middle 3, newest 2 gives (2-3)*(3-1) = -2 ≤ 0, and 2+1 < 6 marks a maximum.
   * sampleCount > 2 requires three samples shifted in since the walk began.
   */
  public void drawExtremum(Complex a, Expression ea, Complex b, Expression eb, double sep) {
    double yaa = this.y1, ya = this.y2, y = this.y3;

    if (sampleCount > 2 && (drawMinima || drawMaxima)) {
      boolean extrema = (yaa - ya) * (ya - y) <= 0;
      if (extrema) {
        startPoint.setComplex(x2, 0, -ya, 0, 1, 0);

        if ((yaa + y < 2 * ya) && drawMaxima) {
          scriptConsole.getDrawBuffer().setPointColor(maxColor);
          scriptConsole.getDrawBuffer().drawPoint(startPoint);
        }

        if ((yaa + y > 2 * ya) && drawMinima) {
          scriptConsole.getDrawBuffer().setPointColor(minColor);
          scriptConsole.getDrawBuffer().drawPoint(startPoint);
        }
      }
    }
  }

  /**
   * Compares the slopes of the three intervals in the register. When the change in slope flips
   * sign, the formula is evaluated again at the midpoint of x2 and x3 and a point is drawn there,
   * leaving the plot variable assigned to that midpoint.
   */
  private void drawInflection(Complex a, Expression ea, Complex b, Expression eb, double sep) {
    double m1 = (y2 - y1) / (x2 - x1), m2 = (y3 - y2) / (x3 - x2), m3 = (y4 - y3) / (x4 - x3);

    if (drawInflections && (m1 - m2) * (m2 - m3) < 0) {
      double m = (x2 + x3) / 2;
      midArgument.setReal(m);

      evaluator.assign(midArgument);
      Expression evaluated = args[0].evaluate();

      startPoint.setComplex(m, 0, -((Complex) evaluated).real, 0, 1, 0);

      scriptConsole.getDrawBuffer().setPointColor(inflectionColor);
      scriptConsole.getDrawBuffer().drawPoint(startPoint);
    }
  }

  /**
   * Pushes the end of each emitted segment in as the newest sample, moving older ones back and
   * dropping the oldest.
   */
  private void shiftSamples(Complex arg, Expression evaluated) {
    sampleCount++;

    y4 = y3;
    y3 = y2;
    y2 = y1;
    y1 = ((Complex) evaluated).real;

    x4 = x3;
    x3 = x2;
    x2 = x1;
    x1 = arg.real;
  }

  /**
   * Limits a value to the port's vertical bounds, so two points far beyond the same edge clamp to
   * equal values and count as flat in subdivide.
   */
  private double clampY(double y) {
    if (y < clipBottom) {
      return clipBottom;
    }
    if (y > clipTop) {
      return clipTop;
    }
    return y;
  }

  /**
   * Limits a function value to the clipLeft..clipRight band before emitSegment stores it as an
   * endpoint.
   */
  private double clampX(double x) {
    if (x < clipLeft) {
      return clipLeft;
    }
    if (x > clipRight) {
      return clipRight;
    }
    return x;
  }

  /**
   * Adaptive bisection of the interval a..b of width sep. Below minSpacing it stops, drawing the
   * short piece only with the connect option; above it, an interval with neither end real is
   * dropped. When start, middle and end are all real, the clamped bend |a + b - 2m| is compared
   * with flatness. Values 0, 1, 2 bend 0 and are emitted as two halves. Values 0, 1, 0 with
   * flatness 0.05 give 2/0.05 = 40, so that interval is split again. If only some are real, halves
   * are split until minSpacing ends the recursion.
   */
  private void subdivide(Complex a, Expression ea, Complex b, Expression eb, double sep) {
    evalCount++;

    boolean ra = isRealValue(ea);
    boolean rb = isRealValue(eb);

    if (sep < minSpacing) {
      if (connectPoints) {
        emitSegment(a, ea, b, eb, sep);
      }
      return;
    } else if (ra || rb) {
      // A new Complex per call, since both recursive calls below still use middle after deeper
      // levels have run.
      Complex middle = new Complex(a).addInPlace(b).scale(0.5);

      evaluator.assign(middle);
      Expression between = args[0].evaluate();
      boolean rm = isRealValue(between);

      if (ra && rb && rm) {

        double aa = clampY(((Complex) ea).real);
        double bb = clampY(((Complex) eb).real);
        double mm = clampY(((Complex) between).real);

        boolean curved = !(Math.abs((aa + bb) - 2 * mm) / flatness < 1);

        if (curved) {
          subdivide(a, ea, middle, between, sep / 2);
          subdivide(middle, between, b, eb, sep / 2);
        } else {
          emitSegment(a, ea, middle, between, sep / 2);
          emitSegment(middle, between, b, eb, sep / 2);
        }
      }

      else {
        subdivide(a, ea, middle, between, sep / 2);
        subdivide(middle, between, b, eb, sep / 2);
      }

    }
  }

  /**
   * Counts the segment, then either draws it at once with the style formulas applied or stores
   * both endpoints in pathVertices. Each endpoint stores its negated, clamped value as the third
   * and fourth components. The register is then advanced with b before the extremum and inflection
   * checks read it.
   */
  private void emitSegment(Complex a, Expression ea, Complex b, Expression eb, double sep) {
    ++drawCount;
    Complex pb = (Complex) eb, pa = (Complex) ea;

    if (drawCurve) {
      startPoint.setComplex(a.real, a.imag, -clampX(pa.real), -pa.imag, 1.0, 0.0);
      endPoint.setComplex(b.real, b.imag, -clampX(pb.real), -pb.imag, 1.0, 0.0);

      if (hasColorFormula || hasAlphaFormula) {
        applyStyle();
        scriptConsole.getDrawBuffer().drawCurve(startPoint, endPoint, false, null);
      } else {
        pathVertices.add(new Vec(a.real, a.imag, -clampX(pa.real), -pa.imag, 1.0, 0.0));
        pathVertices.add(new Vec(b.real, b.imag, -clampX(pb.real), -pb.imag, 1.0, 0.0));
      }
    }

    if (drawZeros || drawMinima || drawMaxima || drawInflections)
      shiftSamples(b, eb);

    if (drawZeros)
      drawZeroCrossing(a, ea, b, eb, sep);

    if (drawMinima || drawMaxima)
      drawExtremum(a, ea, b, eb, sep);

    if (drawInflections)
      drawInflection(a, ea, b, eb, sep);
  }

  /**
   * Formulas are evaluated at whatever value the plot variable holds at the time; a result of the
   * wrong type leaves the current color or alpha unchanged.
   */
  private void applyStyle() {
    if (hasColorFormula) {
      Expression ec = colorFormula.evaluate();
      if (ec.getType() == Expression.LIST && ((ListValue) ec).isColor()) {
        scriptConsole.getDrawBuffer().setLineColor((Vec) ec.asExpression());
      }
    }

    if (hasAlphaFormula) {
      Expression ea = alphaFormula.evaluate();
      if (ea.getType() == Expression.NUMBER) {
        scriptConsole.getDrawBuffer().setAlpha(((Complex) ea).real);
      }
    }
  }

  private void applyPointColor() {
    if (hasPointColorFormula) {
      Expression ec = pointColorFormula.evaluate();
      if (ec.getType() == Expression.LIST && ((ListValue) ec).isColor()) {
        scriptConsole.getDrawBuffer().setLineColor((Vec) ec.asExpression());
      }
    }
  }

  private Complex evaluatePointSize() {
    if (hasSizeFormula) {
      Expression ec = sizeFormula.evaluate();
      if (ec.getType() == Expression.NUMBER)
        return (Complex) ec;
    }
    return Complex.ZERO;
  }

  /**
   * Parametric curve sampled from start up to, but not including, stop. The default is 0 to 100 in
   * steps of 0.1, or (stop - start)/steps with the steps option, so start 0, stop 1, steps 4
   * samples 0, 0.25, 0.5 and 0.75. Each vector result is joined to the previous one; non-vector
   * samples are skipped, and the next vector still connects to the last one kept.
   */
  private void plotCurve() {

    readOptions();

    double x = .1;
    rangeStart = 0;
    rangeEnd = 100;

    if (hasStart)
      rangeStart = startParam;
    if (hasStop)
      rangeEnd = stopParam;
    if (hasSteps)
      x = (rangeEnd - rangeStart) / stepCount;

    boolean more = false;

    for (double sep = rangeStart; sep < rangeEnd; sep += x) {
      prevArgument.set(argument);
      argument.setReal(sep);
      evaluator.assign(argument);
      Expression evaluated = args[0].evaluate();

      // Style formulas are re-evaluated at each sample, before the segment ending there is drawn.
      applyStyle();

      if (evaluated.getType() == Expression.LIST && ((ListValue) evaluated).isVector()) {
        Vec2 vec = ((ListValue) evaluated).toVec2();

        Vec2 old = lastPoint;
        if (more) {
          startPoint.setComplex(vec.firstReal, vec.firstImag, -vec.secondReal, -vec.secondImag, 1.0, 0.0);
          endPoint.setComplex(old.firstReal, old.firstImag, -old.secondReal, -old.secondImag, 1.0, 0.0);
          scriptConsole.getDrawBuffer().drawCurve(startPoint, endPoint, false, null);
        }
        more = true;
        lastPoint.set(vec);
      }
    }
    scriptConsole.getDrawBuffer().grestore();
  }

  /**
   * Applies the modifiers to the draw buffer after a gsave that the caller must close with
   * grestore. Only the color and alpha formula flags are reset; drawMinima, drawZeros, hasStart
   * and the other option flags keep values from an earlier evaluation of this node when their
   * option is absent.
   */
  private void readOptions() {
    scriptConsole.getDrawBuffer().gsave();
    hasColorFormula = false;
    hasAlphaFormula = false;

    double dashing = 0;
    int dashtype = -1;

    for (int i = 0; i < getModifiers().size(); i++) {
      OptionArgument opt = getModifiers().get(i);
      String key = opt.getName();

      // Each option argument is evaluated once here; color and alpha are kept as formulas when
      // they do not yield a fixed color or number.
      Expression optval = opt.args[0].evaluate();

      if ("size".equals(key)) {
        scriptConsole.getDrawBuffer().setLineSize(optval.getAngle());
      } else if ("alpha".equals(key)) {
        if (optval.getType() == Expression.NUMBER) {
          scriptConsole.getDrawBuffer().setAlpha(optval.getAngle());
        } else {
          if (!opt.args[0].isDirty()) {
            alphaFormula = opt.args[0];
            hasAlphaFormula = true;
          }
        }
      } else if ("color".equals(key)) {
        if (optval.getType() == Expression.LIST && ((ListValue) optval).isColor()) {
          ListValue lv = (ListValue) optval;
          scriptConsole.getDrawBuffer().setColor(lv);
        } else {
          if (!opt.args[0].isDirty()) {
            colorFormula = opt.args[0];
            hasColorFormula = true;
          }
        }
      } else if ("start".equals(key)) {
        startParam = optval.getAngle();
        hasStart = true;
      } else if ("stop".equals(key)) {
        stopParam = optval.getAngle();
        hasStop = true;
      } else if ("steps".equals(key)) {
        stepCount = optval.getAngle();
        hasSteps = true;
      } else if ("pxlres".equals(key)) {
        pixelResolution = optval.getAngle();
      } else if ("curve".equals(key)) {
        drawCurve = optval.isVariable();
      } else if ("extrema".equals(key)) {
        if (optval.getType() == Expression.LIST) {
          drawMinima = drawMaxima = true;
          minColor.setFromFormula((ListValue) optval);
          maxColor.setFromFormula((ListValue) optval);
        } else {
          drawMinima = optval.isVariable();
          drawMaxima = optval.isVariable();
        }
      } else if ("maxima".equals(key)) {
        if (optval.getType() == Expression.LIST) {
          drawMaxima = true;
          maxColor.setFromFormula((ListValue) optval);
        } else {
          drawMaxima = optval.isVariable();
        }
      } else if ("minima".equals(key)) {
        if (optval.getType() == Expression.LIST) {
          drawMinima = true;
          minColor.setFromFormula((ListValue) optval);
        } else {
          drawMinima = optval.isVariable();
        }
      } else if ("zeros".equals(key)) {
        if (optval.getType() == Expression.LIST) {
          drawZeros = true;
          zeroColor.setFromFormula((ListValue) optval);
        } else {
          drawZeros = optval.isVariable();
        }
      } else if ("connect".equals(key)) {
        connectPoints = optval.isVariable();
      } else if ("inflections".equals(key)) {
        if (optval.getType() == Expression.LIST) {
          drawInflections = true;
          inflectionColor.setFromFormula((ListValue) optval);
        } else {
          drawInflections = optval.isVariable();
        }
      } else if (key.equals("dashing") && optval.getType() == Expression.NUMBER) {
        dashing = optval.getAngle();
        scriptConsole.getDrawBuffer().setLineDash(dashing);
      } else if (key.equals("dashtype") && optval.getType() == Expression.NUMBER) {
        dashtype = (int) optval.getAngle();
        // Dash types outside 1 to 4 fall back to 0.
        if (dashtype < 1 || dashtype > 4) {
          dashtype = 0;
        }
        scriptConsole.getDrawBuffer().setDashType(dashtype);
      } else if (key.equals("dashpattern") && optval.getType() == Expression.LIST
          && ((ListValue) optval).isNumberList()) {
        ListValue list = (ListValue) optval;
        int len = list.size();
        // An odd-length pattern is padded with its first entry, so 4, 2, 1 becomes 4, 2, 1, 4.
        if (list.size() % 2 != 0) {
          len = len + 1;
        }
        float[] pattern = new float[len];
        for (int j = 0; j < list.size(); ++j) {
          pattern[j] = (float) ((Complex) list.get(j)).real;
        }

        if (list.size() % 2 != 0) {
          pattern[len - 1] = pattern[0];
        }

        scriptConsole.getDrawBuffer().setDashPattern(pattern);
      }
    }

    // A dashing width without an explicit dashtype selects dash type 2.
    if (dashing > 0 && dashtype == -1) {
      scriptConsole.getDrawBuffer().setDashType(2.0);
    }
  }
}
