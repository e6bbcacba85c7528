package de.telnetec.inspector;

/**
 * An empty place in the inspector's layout.
 */
public class SpacerAttribute extends Attribute {

    public SpacerAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitSpacer(this);
    }
}
