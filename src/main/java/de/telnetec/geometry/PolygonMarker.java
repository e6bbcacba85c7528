package de.telnetec.geometry;

/**
 * An element made of corner points.
 */
public interface PolygonMarker {

    int getPointCount();
}
