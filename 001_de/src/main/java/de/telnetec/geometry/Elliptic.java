package de.telnetec.geometry;

/**
 * 
 */
public class Elliptic extends GeometryUtil {
}
