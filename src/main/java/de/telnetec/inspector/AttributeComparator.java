package de.telnetec.inspector;

import java.util.Comparator;

/**
 * Orders the attributes of a tab's group by their order number, then by key.
 */
class AttributeComparator implements Comparator<Attribute> {

    final AttributeTab tab;

    AttributeComparator(AttributeTab tab) {
        this.tab = tab;
    }

    @Override
    public int compare(Attribute a, Attribute b) {
        if (a.getOrder() != b.getOrder()) {
            return a.getOrder() < b.getOrder() ? -1 : 1;
        }
        return a.getKey().compareTo(b.getKey());
    }
}
