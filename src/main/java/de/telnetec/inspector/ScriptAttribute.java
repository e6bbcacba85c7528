package de.telnetec.inspector;

/**
 * A script, such as the one a button runs, edited like a long text.
 */
public class ScriptAttribute extends LongTextAttribute {

    public ScriptAttribute(int tab, int group, int order, String key, boolean writable) {
        super(tab, group, order, key, writable);
    }
}
