package de.telnetec.ports;

/**
 * Creates the views of a Euclidean port in polar mode; the views are the same, only the port's
 * listeners and grid differ.
 */
public class PolarInteraction extends DefaultInteraction {

	public PolarInteraction(ViewPort port) {
		super(port);
	}
}
