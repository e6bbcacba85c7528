/*
 * Converts an expression into a Double plugin argument, using the value getAngle reports for it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

class DoubleConverter extends ValueConverter {

    DoubleConverter(PluginMethodFunction owner) {
        super(owner);
    }

    Double toDouble(Expression expr) {
        return expr.getAngle();
    }

    @Override
    Object convert(Expression expr) {
        return toDouble(expr);
    }
}
