/*
 * Describes a whole-number attribute with fixed bounds, which the visitor turns into an int slider
 * using getMinimum and getMaximum.
 */
package de.telnetec.inspector;

/**
 * A whole number between a minimum and a maximum, set with a slider.
 */
public class IntSliderAttribute extends Attribute {

    private final int minimum;
    private final int maximum;

    public IntSliderAttribute(int tab, int group, int order, String key, int minimum, int maximum) {
        // The short constructor makes the attribute not writable.
        this(tab, group, order, key, minimum, maximum, false);
    }

    public IntSliderAttribute(int tab, int group, int order, String key, int minimum, int maximum,
            boolean writable) {
        super(tab, group, order, key, writable);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitIntSlider(this);
    }
}
