package de.telnetec.geometry.formula;

/**
 * A function that may be written as an operator; it tells whether it prints in infix form.
 */
public interface FormulaTarget {

	boolean isCompound();

	void setCompound(boolean compound);
}
