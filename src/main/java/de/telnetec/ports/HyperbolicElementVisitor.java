package de.telnetec.ports;

import de.telnetec.geometry.PGArrowSegment;
import de.telnetec.geometry.PGFlat;

/**
 * Creates the views of a hyperbolic port. The views are those of the Euclidean port; the disk
 * model's renderer bends their lines into the disk, and a line or segment is labelled beside its
 * chord.
 */
public class HyperbolicElementVisitor extends DefaultInteraction {

	public HyperbolicElementVisitor(HyperbolicPort port) {
		super(port);
	}

	@Override
	public ElementPort visitFlat(PGFlat line) {
		return new HyperbolicSegmentLabel(line, port);
	}

	@Override
	public ElementPort visit(PGArrowSegment segment) {
		return new HyperbolicSegmentLabel(segment, port);
	}
}
