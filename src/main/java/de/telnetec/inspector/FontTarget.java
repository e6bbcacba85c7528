package de.telnetec.inspector;

/**
 * Hears the values that an inspector widget produces. live is true while a drag is still going
 * on; undoValue is the value before the edit, when the widget knows it.
 */
public interface FontTarget {

    void valueChanged(AttributeValue value, boolean live, Object undoValue);

    default void apply(AttributeValue value, boolean live, Object undoValue) {
        valueChanged(value, live, undoValue);
    }

    default void applyAttribute(AttributeValue value, boolean live, Object undoValue) {
        valueChanged(value, live, undoValue);
    }
}
