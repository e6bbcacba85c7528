package de.telnetec.geometry;

/**
 * An observer of an inspectable object under the name the licence manager and the component
 * factory use; the same kind of observer as {@link GeometryListener}.
 */
public interface UpdateListener extends GeometryListener {
}
