/*
 * Picks the element itself as the target of an attribute change when it is a locus; any other
 * element yields null.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;

/**
 * Applies a changed default to the selected loci.
 */
class LociFilter implements AttributeFilter {

	final Defaults defaults;

	LociFilter(Defaults defaults) {
		this.defaults = defaults;
	}

	@Override
	public Inspectable resolve(PGElement element, Attribute attribute) {
		// Only the element's type decides; the attribute is not consulted.
		return element instanceof PGLocus ? element : null;
	}
}
