/*
 * Converts a list expression into a Point2D through its vector form; when the list yields no
 * vector, the parameter receives null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.geom.Point2D;

class Point2DConverter extends ValueConverter {

    Point2DConverter(PluginMethodFunction owner) {
        super(owner);
    }

    Point2D toPoint2D(Expression expr) {
        Vec v = expr.toFormula().toVec();
        if (v == null) {
            return null;
        }
        return v.toPoint2D();
    }

    @Override
    Object convert(Expression expr) {
        return toPoint2D(expr);
    }

}
