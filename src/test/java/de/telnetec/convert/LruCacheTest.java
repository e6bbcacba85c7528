/*
 * Fills the cache with 50 entries and reads k0, making it the most recently used. Adding a 51st
 * entry keeps the size at 50 and evicts k1, now the oldest untouched entry.
 */
package de.telnetec.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The conversion cache keeps the 50 most recently used results. */
public class LruCacheTest {

  @Test
  public void evictsTheLeastRecentlyUsedEntryPastTheLimit() {
    LruCache<String, Integer> cache = new LruCache<String, Integer>();
    for (int i = 0; i < 50; i++) {
      cache.put("k" + i, i);
    }
    cache.get("k0");
    cache.put("k50", 50);
    assertEquals(50, cache.size());
    assertTrue(cache.containsKey("k0"));
    assertFalse(cache.containsKey("k1"));
  }
}
