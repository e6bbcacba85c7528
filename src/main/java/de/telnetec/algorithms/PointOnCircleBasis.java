package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * A point bound to a circle in a geometry that works in the coordinates of a basis.
 */
@Load
public class PointOnCircleBasis extends PointOnCircle {
}
