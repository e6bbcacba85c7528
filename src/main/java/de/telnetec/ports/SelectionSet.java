package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

/**
 * A set of elements whose selection is toggled together.
 */
public class SelectionSet extends ArrayList<PGElement> {
}
