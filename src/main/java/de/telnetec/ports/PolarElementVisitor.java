package de.telnetec.ports;

import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

/**
 * Creates the views of a spherical port in polar mode: a point is drawn as its polar great
 * circle and a line or segment as its pole.
 */
public class PolarElementVisitor extends SphericalElementVisitor {

	public PolarElementVisitor(SphericalPort port) {
		super(port);
	}

	@Override
	public ElementPort visit(PGPoint point) {
		return super.visitFlat(point);
	}

	@Override
	public ElementPort visitFlat(PGFlat line) {
		return pointView(line);
	}

	@Override
	public ElementPort visit(PGArrowSegment segment) {
		return pointView(segment);
	}
}
