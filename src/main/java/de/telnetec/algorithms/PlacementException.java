package de.telnetec.algorithms;

/**
 * Thrown when a reference vector does not tell the defined elements of an algorithm apart.
 */
public class PlacementException extends Exception {
}
