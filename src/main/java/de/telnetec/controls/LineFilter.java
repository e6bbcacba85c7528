package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;

/**
 * Applies a changed line colour to the selected elements that are no points.
 */
class LineFilter implements AttributeFilter {

	final Defaults defaults;

	LineFilter(Defaults defaults) {
		this.defaults = defaults;
	}

	@Override
	public Inspectable resolve(PGElement element, Attribute attribute) {
		return element instanceof PGPoint ? null : element;
	}
}
