/*
 * Converts a list expression into a Vec through toFormula and toVec, for plugin parameters of that
 * type.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

class VecConverter extends ValueConverter {

    VecConverter(PluginMethodFunction owner) {
        super(owner);
    }

    Vec toVec(Expression expr) {
        return expr.toFormula().toVec();
    }

    @Override
    Object convert(Expression expr) {
        return toVec(expr);
    }
}
