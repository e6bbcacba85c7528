package de.telnetec.geometry;

/**
 * 
 */
public class EuclideanBasis extends GeometryUtil {
}
