package de.telnetec.geometry;

import java.util.Vector;

/**
 * A list of elements, as scripts read a construction's elements.
 */
public class ElementVector extends Vector<PGElement> {
}
