package de.telnetec.ports;

import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

/**
 * Creates the views of a Euclidean port in polar mode: a point is drawn as the line with its
 * coordinates and a line or segment as the point with its coordinates, as a conic is drawn by
 * its adjoint.
 */
public class PolarInteraction extends DefaultInteraction {

	public PolarInteraction(ViewPort port) {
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
