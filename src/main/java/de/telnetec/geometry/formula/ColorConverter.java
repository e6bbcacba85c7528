/*
 * Converts an expression into an AWT Color: an element supplies its own color, while anything else
 * is read as a vector whose three components become red, green and blue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.Color;

class ColorConverter extends ValueConverter {

    ColorConverter(PluginMethodFunction owner) {
        super(owner);
    }

    Color toColor(Expression expr) {
        if (expr.getType() == Expression.ELEMENT) {
            return ((PGElement) expr).getColor();
        } else {
            Vec v = expr.toFormula().toVec();
            if (v == null) {
                return null;
            }
            return new Color(clamp(v.x), clamp(v.y), clamp(v.z));
        }
    }

    /**
     * Limits each component to 0..1 for Color's float constructor: 1.5 gives 1.0 and -0.2 gives
     * 0.0.
     */
    private static float clamp(double d) {
        return (float) Math.max(0.0, Math.min(1.0, d));
    }

    @Override
    Object convert(Expression expr) {
        return toColor(expr);
    }
}
