package de.telnetec.geometry;

/**
 * An observer of the dispatcher's inspectable settings; the same kind of observer as
 * {@link GeometryListener}.
 */
public interface InspectorListener extends GeometryListener {
}
