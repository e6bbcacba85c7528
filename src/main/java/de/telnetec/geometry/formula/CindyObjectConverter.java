/*
 * Converts an element expression into a CindyObject built from the element's dispatcher and the
 * element itself, for plugin parameters of that type; any other expression type gives null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;

class CindyObjectConverter extends ValueConverter {

    CindyObjectConverter(PluginMethodFunction owner) {
        super(owner);
    }

    CindyObject toCindyObject(Expression expr) {
        if (expr.getType() == Expression.ELEMENT) {
            PGElement e = (PGElement) expr;
            return new CindyObject(e.dispatcher, e);
        } else {
            return null;
        }
    }

    @Override
    Object convert(Expression expr) {
        return toCindyObject(expr);
    }
}
