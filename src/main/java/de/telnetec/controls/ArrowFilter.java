package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;

/**
 * Applies a changed arrow default to the arrows of the selected elements that have them.
 */
class ArrowFilter implements AttributeFilter {

	final Defaults defaults;

	ArrowFilter(Defaults defaults) {
		this.defaults = defaults;
	}

	@Override
	public Inspectable resolve(PGElement element, Attribute attribute) {
		return element.getArrowAttributes();
	}
}
