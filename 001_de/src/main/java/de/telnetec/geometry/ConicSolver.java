package de.telnetec.geometry;

/**
 * 
 */
public class ConicSolver extends GeometryUtil {
}
