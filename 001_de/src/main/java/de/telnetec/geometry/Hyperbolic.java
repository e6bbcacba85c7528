package de.telnetec.geometry;

/**
 * 
 */
public class Hyperbolic extends GeometryUtil {
}
