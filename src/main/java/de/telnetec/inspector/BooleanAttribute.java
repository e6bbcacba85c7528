package de.telnetec.inspector;

/**
 * A yes/no attribute, shown as a check box that carries its own title.
 */
public class BooleanAttribute extends Attribute {

    public BooleanAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    public BooleanAttribute(int tab, int group, int order, String key, boolean writable) {
        super(tab, group, order, key, writable);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitCheckBox(this, hint);
    }
}
