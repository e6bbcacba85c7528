package de.telnetec.inspector;

import java.util.Collection;

/**
 * An attribute typed into a field: a number within a range, or a text.
 */
public class IntAttribute extends Attribute {

    private int minimum = Integer.MIN_VALUE;
    private int maximum = Integer.MAX_VALUE;

    public IntAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    public IntAttribute(int tab, int group, int order, String key, boolean writable) {
        super(tab, group, order, key, writable);
    }

    public IntAttribute(int tab, int group, int order, String key, int minimum, int maximum,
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
        visitor.visitInputField(this);
    }

    /** The common value as the field shows it: as text. */
    @Override
    public Object combineValues(Collection<Inspectable> objects) {
        Object value = super.combineValues(objects);
        return value == null ? null : value.toString();
    }
}
