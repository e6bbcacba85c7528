package de.telnetec.convert;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implementation of a map evicting entries once their count exceeds the limit.
 *
 */
class LruCache<K, V> extends LinkedHashMap<K, V> {
    protected int maxEntries;

    LruCache() {
        this(50);
    }

    /**
     * Cache entry count limit
     */
    LruCache(int maxEntries) {
        // Sized so maxEntries fit without rehashing. For 50, 50*4/3+3 = 69 buckets, and 69*0.75 =
        // 51.75 > 50. With accessOrder true, a get() moves an entry to the end.
        super(maxEntries * 4/3 + 3, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> kvEntry) {
        // Checked after each put, so the least recently used entry is dropped once the count
        // passes maxEntries.
        return size() > maxEntries;
    }
}
