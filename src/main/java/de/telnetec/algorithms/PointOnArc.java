package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * A point bound to the circle of an arc.
 */
@Load
public class PointOnArc extends PointOnCircle {
}
