/*
 * Converts an expression into an Integer by casting getAngle's double, which truncates toward
 * zero: 2.9 gives 2 and -2.9 gives -2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

class IntegerConverter extends ValueConverter {

    IntegerConverter(PluginMethodFunction owner) {
        super(owner);
    }

    Integer toInteger(Expression expr) {
        return (int) expr.getAngle();
    }

    @Override
    Object convert(Expression expr) {
        return toInteger(expr);
    }
}
