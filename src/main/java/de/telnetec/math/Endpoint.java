package de.telnetec.math;

/**
 * An end of a drawn line or vector: a point in homogeneous coordinates, as {@link Vec} holds one.
 */
public interface Endpoint {
}
