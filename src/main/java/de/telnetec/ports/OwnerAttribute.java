package de.telnetec.ports;

import de.telnetec.inspector.IntAttribute;

/**
 * The owner of a document, shown in its inspector as text; it cannot be edited there.
 */
public class OwnerAttribute extends IntAttribute {

    public OwnerAttribute(int tab, int group, int order, String key) {
        super(tab, group, order, key, false);
    }
}
