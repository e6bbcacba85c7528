/*
 * Converts a script expression into a Boolean plugin argument, taking whatever isVariable reports
 * for that expression.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

class BooleanConverter extends ValueConverter {

    BooleanConverter(PluginMethodFunction owner) {
        super(owner);
    }

    Boolean toBoolean(Expression expr) {
        return expr.isVariable();
    }

    @Override
    Object convert(Expression expr) {
        return toBoolean(expr);
    }
}
