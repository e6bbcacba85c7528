package de.telnetec.ports;

import de.telnetec.math.Vec;

/**
 * Draws a spherical port: the port's sphere map takes world vectors onto the disk, and the view
 * direction tells which half of the sphere (front or back) the following drawing belongs to.
 */
public class SphericalRenderer extends DrawingPort {

	/** The direction the sphere is seen from for the following drawing. */
	protected final Vec direction = new Vec(0, 0, 1);

	public SphericalRenderer(SphericalPort port) {
		super(port);
	}

	@Override
	public void setDirection(Vec d) {
		direction.set(d);
	}
}
