package de.telnetec.geometry;

/**
 * Is told when elements are added to or removed from a construction, and after each change.
 */
public interface ConstructionListener {

    void elementAdded(Construction construction, PGElement element);

    void elementRemoved(Construction construction, PGElement element, String action);

    void constructionChanged(Construction construction);
}
