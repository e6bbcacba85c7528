/*
 * Converts a list expression into an ArrayList for plugin parameters of list type, passing each
 * element through the element converter and keeping list order; null results are added as they
 * are.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

import java.util.ArrayList;

class ListConverter<T> extends ValueConverter {

    private ValueConverter<T> elementConverter;

    ListConverter(PluginMethodFunction owner, ValueConverter<T> converter) {
        super(owner);
        this.elementConverter = converter;
    }

    ArrayList<T> toList(Expression expr) {
        ListValue lv = expr.toFormula();
        ArrayList<T> result = new ArrayList<>(lv.size());
        for (Expression e : lv) {
            T converted = elementConverter.convert(e);
            result.add(converted);
        }
        return result;
    }

    @Override
    Object convert(Expression expr) {
        return toList(expr);
    }
}
