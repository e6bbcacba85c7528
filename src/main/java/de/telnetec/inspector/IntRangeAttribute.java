package de.telnetec.inspector;

/**
 * A whole number within a range, set with a slider.
 */
public class IntRangeAttribute extends IntSliderAttribute {

    public IntRangeAttribute(int tab, int group, int order, String key, int minimum, int maximum,
            boolean writable) {
        super(tab, group, order, key, minimum, maximum, writable);
    }
}
