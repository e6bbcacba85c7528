/*
 * Takes a snapshot when constructed: the attributes in the tab's groups whose sets are non-empty,
 * in group order and then each map's iteration order, are copied into a list and handed out from
 * it, so later changes to the groups are not seen.
 */
package de.telnetec.inspector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Walks a tab's attributes group by group, in their order, skipping those that no inspected
 * object carries any more.
 */
class AttributeIterator implements Iterator<Attribute> {

    private final Iterator<Attribute> attributes;

    @SuppressWarnings("unchecked")
    AttributeIterator(AttributeTab tab) {
        List<Attribute> shown = new ArrayList<>();
        for (Object group : tab.groups) {
            for (Map.Entry<Attribute, Set<?>> entry : ((Map<Attribute, Set<?>>) group).entrySet()) {
                // Each group is cast unchecked to a map from attribute to set, and an attribute
                // whose set is empty is left out.
                if (!entry.getValue().isEmpty()) {
                    shown.add(entry.getKey());
                }
            }
        }
        attributes = shown.iterator();
    }

    @Override
    public boolean hasNext() {
        return attributes.hasNext();
    }

    @Override
    public Attribute next() {
        // Running past the end throws NoSuchElementException.
        if (!attributes.hasNext()) {
            throw new NoSuchElementException();
        }
        return attributes.next();
    }
}
