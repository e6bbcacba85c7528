package com.leapmotion.leap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in base of the hand-tracking device's tracked-item lists: an iterable list with a count.
 */
class ItemList<T> implements Iterable<T> {
    final List<T> items = new ArrayList<T>();

    public int count() {
        return items.size();
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }
}
