/*
 * Base for the plugin parameter converters; convert turns one script expression into the Java
 * value passed for one parameter.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

abstract class ValueConverter<T> {

    final PluginMethodFunction owner;

    ValueConverter(PluginMethodFunction owner) {
        this.owner = owner;
    }

    abstract T convert(Expression expr);
}
