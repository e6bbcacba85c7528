package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The regular polygon on an edge: its center and first corner are found from the edge, and the
 * join and perpendicular used for that are passed along as further arguments.
 */
@Load
public class PolygonMPForPP extends PolygonMP {
}
