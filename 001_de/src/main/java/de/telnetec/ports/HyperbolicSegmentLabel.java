package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * The labelled segment of a hyperbolic port. In the port's Klein model a segment is the chord
 * between its end points, so it is drawn like a Euclidean one.
 */
public class HyperbolicSegmentLabel extends SegmentLabel {

	public HyperbolicSegmentLabel(PGElement element, ViewPort port) {
		super(element, port);
	}
}
