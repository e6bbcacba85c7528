package de.telnetec.api;

import de.telnetec.math.Expression;
import de.telnetec.proguard.API;

/**
 * An element of a construction as the plug-in API sees it; every geometric element
 * ({@link de.telnetec.geometry.PGElement}) is one.
 */
@API
public interface Element {

	boolean isSelected();

	/** Whether the element is locked against moving. */
	boolean isLocked();

	/** Removes the script variable of this name from the element; gives its value, or null. */
	Expression removeVariable(String name);
}
