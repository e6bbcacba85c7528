package de.telnetec.geometry;

/**
 * 
 */
public abstract class GeometryUtil {
}
