package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.Inspectable;

/**
 * Chooses what a changed default is applied to within a selected element: the element itself,
 * a part of it, or nothing (null).
 */
interface AttributeFilter {

	Inspectable resolve(PGElement element, Attribute attribute);
}
