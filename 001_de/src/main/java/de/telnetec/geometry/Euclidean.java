package de.telnetec.geometry;

/**
 * 
 */
public class Euclidean extends GeometryUtil {
}
