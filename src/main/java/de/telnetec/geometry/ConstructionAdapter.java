package de.telnetec.geometry;

/**
 * A ConstructionListener that ignores every event; subclasses override what they need.
 */
public abstract class ConstructionAdapter implements ConstructionListener {

    @Override
    public void elementAdded(Construction construction, PGElement element) {
    }

    @Override
    public void elementRemoved(Construction construction, PGElement element, String action) {
    }

    @Override
    public void constructionChanged(Construction construction) {
    }
}
