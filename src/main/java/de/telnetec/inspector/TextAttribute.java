/*
 * Reuses IntAttribute's constructors for placement and writability, and overrides accept so a
 * visitor builds a wide input field for it.
 */
package de.telnetec.inspector;

/**
 * A one-line text, typed into a wide field.
 */
public class TextAttribute extends IntAttribute {

    public TextAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }

    /**
     * The writable flag goes to IntAttribute unchanged; the four-argument form leaves it to
     * IntAttribute's default.
     */
    public TextAttribute(int tab, int group, int order, String key, boolean writable) {
        super(tab, group, order, key, writable);
    }

    @Override
    public void accept(AttributeVisitor visitor, String hint) {
        // The hint is not passed on.
        visitor.visitWideInputField(this);
    }
}
