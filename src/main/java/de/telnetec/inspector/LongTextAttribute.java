package de.telnetec.inspector;

/**
 * A text of several lines, typed into a text area with a button that opens a larger editor.
 */
public class LongTextAttribute extends IntAttribute {

    public LongTextAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    public LongTextAttribute(int tab, int group, int order, String key, boolean writable) {
        super(tab, group, order, key, writable);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        visitor.visitTextArea(this);
    }
}
