package de.telnetec.inspector;

/**
 * Told when the first inspected object with an attribute enters a tab, and when the last one
 * leaves it.
 */
public interface TabListener {

    void attributeAdded(Attribute attribute);

    void attributeRemoved(Attribute attribute);
}
