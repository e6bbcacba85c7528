package de.telnetec.inspector;

/**
 * A whole number within a range, set with a slider.
 */
public class IntegerSliderAttribute extends IntSliderAttribute {

    public IntegerSliderAttribute(int tab, int group, int order, String key, int minimum,
            int maximum, boolean writable) {
        super(tab, group, order, key, minimum, maximum, writable);
    }
}
