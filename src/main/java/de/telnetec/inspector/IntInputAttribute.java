package de.telnetec.inspector;

/**
 * An attribute that is only shown, as a label.
 */
public class IntInputAttribute extends Attribute {

    public IntInputAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitLabel(this);
    }
}
