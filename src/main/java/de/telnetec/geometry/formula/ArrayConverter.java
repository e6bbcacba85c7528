/*
 * Converts a list expression into a Java array of the stored component type, filling each slot
 * from the component converter in list order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

import java.lang.reflect.Array;

class ArrayConverter<T> extends ValueConverter<Object> {

    private Class<T> componentType;
    private ValueConverter<?> componentConverter;

    ArrayConverter(PluginMethodFunction owner, Class<?> type, ValueConverter<?> converter) {
        super(owner);
        this.componentType = (Class<T>) type;
        this.componentConverter = converter;
    }

    @Override
    Object convert(Expression expr) {
        ListValue lv = expr.toFormula();
        int len = lv.size();
        Object res = Array.newInstance(this.componentType, len);
        for (int i = 0; i < len; i++) {
            // For primitive component types Array.set unboxes each result, so the component
            // converter must return a non-null wrapper of the matching type.
            Array.set(res, i, this.componentConverter.convert(lv.get(i)));
        }
        return res;
    }
}
