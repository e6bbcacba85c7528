package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The midpoint of two points in the Euclidean metric, as a distance measure takes it.
 */
@Load
public class EuclideanMid extends Mid {
}
