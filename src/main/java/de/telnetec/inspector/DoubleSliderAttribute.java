/*
 * Describes a real-valued attribute with fixed bounds, which the visitor turns into a slider using
 * getMinimum and getMaximum.
 */
package de.telnetec.inspector;

/**
 * A real number between a minimum and a maximum, set with a slider.
 */
public class DoubleSliderAttribute extends Attribute {

    private final double minimum;
    private final double maximum;

    public DoubleSliderAttribute(int tab, int group, int order, String key, double minimum,
            double maximum) {
        // The short constructor makes the attribute not writable.
        this(tab, group, order, key, minimum, maximum, false);
    }

    public DoubleSliderAttribute(int tab, int group, int order, String key, double minimum,
            double maximum, boolean writable) {
        super(tab, group, order, key, writable);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitDoubleSlider(this);
    }
}
