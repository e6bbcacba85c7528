/*
 * Script function locusdata: for a locus element, fills a preallocated buffer with drafting points
 * sampled using delta, up to maxPoints. Each complex homogeneous point (x, y, z) becomes the pair
 * (x/z, -y/z), and the pairs are returned as a list. Points whose z is approximately zero are
 * skipped. The delta and maxpoints options override the defaults and persist across calls. Any
 * other input gives an empty list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(name = "locusdata", arity = 1)
public class LocusDataFunction extends FormulaFunction {

    public LocusDataFunction(CindyScriptCompiler compiler) {
        super(compiler);

        // The buffer holds 1000 preallocated vectors that computeDraftingPoints fills in place, so
        // no points are allocated per call.
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vec(0, 0, 0);
        }

    }

    Vec[] points = new Vec[1000];
    Vec point = new Vec(0, 0, 0);
    Vec2 point2D = new Vec2();

    Complex current = new Complex();
    double delta = 0.02;
    int maxPoints = 1000;

    public Expression evaluate() {

        if (args[0].isDirty())
            return ComplexConstants.UNDEFINED;
        Expression object = args[0].evaluate();
        Construction construction = compiler.getGeometry();
        ListValue result = new ListValue();

        if (object.getType() == Expression.ELEMENT && ((object instanceof PGLocus))) {

            readOptions();

            int analyzed = ((PGLocus) object).computeDraftingPoints(maxPoints, delta, points,
                    construction);
            for (int i = 0; i < analyzed; i++) {
                // point, point2D and current are scratch objects reused for every point and every
                // call.
                point.set(points[i]);

                current.setRect(point.z, point.zImag);
                // A point with z near zero cannot be divided by z and is dropped from the result.
                if (current.isApproxZero())
                    continue;

                current.setRect(point.x, point.xImag);
                current.divideByRect(point.z, point.zImag);
                point2D.firstReal = current.getRealPart();
                point2D.firstImag = current.getImagPart();

                // y is negated before dividing, so x=2, y=4, z=2 gives (1, -2).
                current.setRect(-point.y, -point.yImag);
                current.divideByRect(point.z, point.zImag);

                point2D.secondReal = current.getRealPart();
                point2D.secondImag = current.getImagPart();

                result.add(point2D.toFormula());
            }

            return result;
        } else {
            return result;
        }

    }

    protected void readOptions() {
        for (int i = 0; i < getExtras().size(); i++) {
            OptionArgument extra = getExtras().get(i);
            String key = extra.getName22();
            // Each option's first argument is evaluated regardless of its name; values that are
            // not numbers leave the setting unchanged.
            Expression single = extra.args[0].evaluate();
            if (key.equals("delta")) {
                if (single.getType() == Expression.NUMBER) {
                    delta = ((Complex) single).real;
                }
            }

            if (key.equals("maxpoints")) {
                if (single.getType() == Expression.NUMBER) {
                    // The fraction is truncated, so 50.9 gives 50 points.
                    maxPoints = (int) ((Complex) single).real;
                }
            }
        }
    }

}
