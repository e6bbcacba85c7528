package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * The second point where two circles meet, when a first one is already known: the arguments are
 * the two circles and the known point.
 */
@Load
public class OtherIntersectionCC extends OtherIntersectionCL {
}
