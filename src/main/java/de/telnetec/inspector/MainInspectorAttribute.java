package de.telnetec.inspector;

/**
 * The place of the main inspector's own panel among the attributes.
 */
public class MainInspectorAttribute extends Attribute {

    public MainInspectorAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitMainInspector(this);
    }
}
