package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;

/**
 * Observes an element or a construction: told when the geometry or an attribute changes, and
 * when another observer takes over (release).
 */
public interface GeometryListener {

    void geometryChanged();

    void attributeChanged(Attribute attribute);

    /**
     * Tells this observer to let go, because another one became active.
     */
    default void release() {
    }
}
