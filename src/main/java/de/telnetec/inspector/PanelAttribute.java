package de.telnetec.inspector;

/**
 * A whole number within a small range, chosen from a row of buttons.
 */
public class PanelAttribute extends Attribute {

    private final int minimum;
    private final int maximum;

    public PanelAttribute(int tab, int group, int order, String key, int minimum, int maximum) {
        super(tab, group, order, key);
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
        visitor.visitPanel(this);
    }
}
