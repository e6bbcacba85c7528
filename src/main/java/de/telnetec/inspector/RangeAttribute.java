package de.telnetec.inspector;

/**
 * A whole number within a range, set with a slider.
 */
public class RangeAttribute extends IntSliderAttribute {

    public RangeAttribute(int tab, int group, int order, String key, int minimum, int maximum) {
        super(tab, group, order, key, minimum, maximum);
    }
}
