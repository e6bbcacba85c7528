/*
 * Provides shared style handling for the field-drawing functions. applyDrawStyle pushes a graphics
 * state and resets drawStyle to defaults. It then applies the colour, factor, needle, jitter,
 * move, resolution and stream modifiers; restoreGraphicsState pops the state. Subclasses pass
 * drawStyle to drawField. Their samplers write into resultPoint and evaluate colorValue, which
 * holds the colour formula kept when the colour modifier is not a constant vector.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.PlanePoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.ObjectStyle;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;

public class DrawFunctionBase extends FormulaFunction {

  Vec scratchVec = new Vec(0.0, 0.0, 0.0);
  Vec auxVec = new Vec(0.0, 0.0, 0.0);
  Vec spareVec = new Vec(0.0, 0.0, 0.0);
  Vec bufferVec = new Vec(0.0, 0.0, 0.0);
  Vec workVec = new Vec(0.0, 0.0, 0.0);

  /**
   * The samplers reuse this one instance for every returned sample.
   */
  PlanePoint resultPoint = new PlanePoint();
  ObjectStyle drawStyle = new ObjectStyle();
  /**
   * This holds the colour formula read by the samplers' colorAt; applyDrawStyle resets it to
   * UNDEFINED on every call.
   */
  Formula colorValue = ComplexConstants.UNDEFINED;

  public DrawFunctionBase(CindyScriptCompiler inCompiler) {
    super(inCompiler);
  }

  void restoreGraphicsState() {
    evaluator.getGraphics().grestore();
  }

  /**
   * This call must be paired with restoreGraphicsState because it begins with gsave. The defaults
   * are reset first, so modifiers from an earlier call do not carry over.
   */
  void applyDrawStyle() {
    evaluator.getGraphics().gsave();

    // defaults, then the optional parameters
    drawStyle.factor = 1;
    drawStyle.needleSize = 10;
    drawStyle.resolution = 10;
    drawStyle.jitter = 10;
    drawStyle.move = 0.1;
    drawStyle.streamMode = 0;
    drawStyle.color1 = Color.red;
    drawStyle.color2 = Color.blue;
    drawStyle.colorByFormula = false;
    drawStyle.colorFormula = ComplexConstants.UNDEFINED;
    colorValue = ComplexConstants.UNDEFINED;

    for (int i = 0; i < getModifiers().size(); i++) {
      OptionArgument modifier = getModifiers().get(i);
      String name = modifier.getName22();

      Expression arg = modifier.args[0].evaluate();

      // # is cleared after each modifier is evaluated, so the dirty check below sees the colour
      // expression with # undefined.
      evaluator.symbols.hash.assign(ComplexConstants.UNDEFINED);

      if (name.equals("color") || name.equals("color1")) {
        // A constant numeric vector becomes color1. Otherwise a non-dirty expression is kept as a
        // per-point colour formula, evaluated later with # bound to the sample point.
        if (arg.getType() == Expression.LIST && ((ListValue) arg).isNumberVector()) {
          drawStyle.color1 = ColorUtil.toColor((ListValue) arg);
        } else if (!modifier.args[0].isDirty()) {
          drawStyle.colorFormula = modifier.args[0];
          colorValue = modifier.args[0];
          drawStyle.colorByFormula = true;
        }
      }
      // color2 is accepted from any list, without the numeric-vector check used for color1.
      if (name.equals("color2")) {
        if (arg.getType() == Expression.LIST) {
          drawStyle.color2 = ColorUtil.toColor((ListValue) arg);
        }
      }

      if (name.equals("linecolor") && arg.getType() == Expression.LIST) {
        evaluator.getGraphics().setLineColor((ListValue) arg);
      }

      if (arg.getType() == Expression.NUMBER) {
        if (name.equals("factor")) {
          drawStyle.factor = ((Complex) arg).real;
        } else if (name.equals("needlesize")) {
          // needlesize is halved; for example 20 gives a needle size of 10.
          drawStyle.needleSize = ((Complex) arg).real / 2.0;
        } else if (name.equals("jitter")) {
          drawStyle.jitter = ((Complex) arg).real;
        } else if (name.equals("move")) {
          drawStyle.move = ((Complex) arg).real;
        } else if (name.equals("resolution")) {
          drawStyle.resolution = ((Complex) arg).real;
        }
      }

      if (name.equals("stream")) {
        // A non-boolean stream value leaves the default mode 0 in place.
        if (arg.getType() == Expression.BOOLEAN) {
          if (((Bool) arg).value) {
            drawStyle.streamMode = 1;
          } else {
            drawStyle.streamMode = 0;
          }
        }
      }
    }
  }
}
