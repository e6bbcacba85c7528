package de.telnetec.math;

/**
 * A point of the drawing plane, in dehomogenized world coordinates.
 */
public class PlanePoint extends Point2 {
}
