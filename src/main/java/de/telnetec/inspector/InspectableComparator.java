package de.telnetec.inspector;

import java.util.Comparator;
import java.util.IdentityHashMap;

/**
 * Orders the objects that carry an attribute; each object counts once, whatever its equals says.
 * Objects are told apart by their identity hash, and by the order they were met in where two
 * share one.
 */
class InspectableComparator implements Comparator<Inspectable> {

    final AttributeTab tab;
    private final IdentityHashMap<Inspectable, Integer> clashes = new IdentityHashMap<>();

    InspectableComparator(AttributeTab tab) {
        this.tab = tab;
    }

    @Override
    public int compare(Inspectable a, Inspectable b) {
        if (a == b) {
            return 0;
        }
        int result = Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
        return result != 0 ? result : Integer.compare(numberOf(a), numberOf(b));
    }

    private int numberOf(Inspectable o) {
        Integer n = clashes.get(o);
        if (n == null) {
            n = Integer.valueOf(clashes.size());
            clashes.put(o, n);
        }
        return n.intValue();
    }
}
