/*
 * Converts an expression into a Float plugin argument by narrowing the double that getAngle
 * reports.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

class FloatConverter extends ValueConverter {

    FloatConverter(PluginMethodFunction owner) {
        super(owner);
    }

    Float toFloat(Expression expr) {
        return (float) expr.getAngle();
    }

    @Override
    Object convert(Expression expr) {
        return toFloat(expr);
    }
}
