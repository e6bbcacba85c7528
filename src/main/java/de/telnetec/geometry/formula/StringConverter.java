/*
 * Converts any expression into a String plugin argument using the text that toText produces for
 * it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

class StringConverter extends ValueConverter {

    StringConverter(PluginMethodFunction owner) {
        super(owner);
    }

    String toStringValue(Expression expr) {
        return expr.toText();
    }

    @Override
    Object convert(Expression expr) {
        return toStringValue(expr);
    }
}
