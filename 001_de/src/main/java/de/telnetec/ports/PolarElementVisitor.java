package de.telnetec.ports;

/**
 * Creates the views of a spherical port in polar mode; the views are the same, the port's map
 * shows the polar view.
 */
public class PolarElementVisitor extends SphericalElementVisitor {

	public PolarElementVisitor(SphericalPort port) {
		super(port);
	}
}
