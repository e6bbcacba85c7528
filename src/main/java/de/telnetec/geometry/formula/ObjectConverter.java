/*
 * Passes expressions through unchanged, except that a CONNECTION value is unwrapped to its Java
 * object, undoing the ConnectionValue wrapping of plugin results.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

class ObjectConverter extends ValueConverter<Object> {

    ObjectConverter(PluginMethodFunction owner) {
        super(owner);
    }

    @Override
    Object convert(Expression expr) {
        if (expr.getType() == Expression.CONNECTION) {
            return ((ConnectionValue) expr).getValue();
        }

        return expr;
    }
}
