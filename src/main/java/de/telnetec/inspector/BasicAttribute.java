package de.telnetec.inspector;

/**
 * A colour of the palette itself, shown as a swatch.
 */
public class BasicAttribute extends ColorAttribute {

    public BasicAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key);
    }
}
