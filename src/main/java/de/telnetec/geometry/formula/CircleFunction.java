/*
 * Builds a circle shape from a center point and a radius, and returns it as a ShapeValue. If
 * either argument is dirty, it returns EMPTY. If the argument types are wrong, it emits and then
 * returns EMPTY.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexConstants;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.Ellipse2D;

@CindyScriptFunction(names = { "circle" }, arity = 2)
public class CircleFunction extends FormulaFunction {
    public CircleFunction(CindyScriptCompiler env) {
        super(env);
    }

    Vec scratch = new Vec(0, 0, 0);

    private Vec center = new Vec(0, 0, 0);

    @Override
    public Expression evaluate() {
        if (
            args[0].isDirty()
                || args[1].isDirty()
        ) {
            return ComplexConstants.EMPTY;
        }
        Expression v0 = evaluateArg(args[0]);
        Expression v1 = evaluateArg(args[1]);

        // The first argument must be a list, such as a point vector, and the second a number;
        // other combinations are reported through emit.
        if (v0.getType() != Expression.LIST || v1.getType() != Expression.NUMBER) {
            emit();
            return ComplexConstants.EMPTY;
        }

        v0.drawInto(center);
        // x and y are read only after normalizeThird, as ComplexFunction also does before reading
        // vector coordinates.
        center.normalizeThird();

        // Only the real part is used as the radius; any imaginary part is ignored.
        double r = ((Complex) v1).real;
        double xM = center.x;
        double yM = center.y;

        // The bounding box uses the negated y, so for center (1, 2) and r = 3 the box starts at
        // (-2, -5) with width and height 6.
        Ellipse2D.Double circ = new Ellipse2D.Double(xM - r, -yM - r, 2 * r, 2 * r);

        ShapeValue sv = new ShapeValue(compiler);
        sv.setShape(circ);

        return sv;
    }

    int count = 1;
}
