package de.telnetec.inspector;

/**
 * A secret text, typed into a field that hides it.
 */
public class PasswordAttribute extends Attribute {

    public PasswordAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitPassword(this);
    }
}
