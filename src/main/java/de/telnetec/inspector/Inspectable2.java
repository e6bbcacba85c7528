package de.telnetec.inspector;

/**
 * A widget bound to one attribute: the inspector sets its value, and it reports each edit to its
 * targets. Widgets register targets under any of the names below; each name hands on to the next.
 */
public interface Inspectable2 {

    void setValue(Object value);

    default void addValueListener(FontTarget target) {
        addTarget(target);
    }

    default void addTarget(FontTarget target) {
        addObserver(target);
    }

    default void addObserver(FontTarget target) {
        addListener(target);
    }

    default void addListener(FontTarget target) {
        throw new UnsupportedOperationException("no value targets in " + this);
    }
}
