package de.telnetec.inspector;

/**
 * A whole number within a range, typed into a field.
 */
public class IntegerAttribute extends IntAttribute {

    public IntegerAttribute(int tab, int group, int order, String key, int minimum, int maximum,
            boolean writable) {
        super(tab, group, order, key, minimum, maximum, writable);
    }
}
