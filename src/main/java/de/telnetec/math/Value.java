package de.telnetec.math;

/**
 * Any value a script or a drawing function hands around. Every {@link Expression} is one;
 * {@link NoValue#INSTANCE} stands for the absent value.
 */
public interface Value {

	boolean isUndefined();

	int getType();

	double getAngle();

	boolean isVariable();

	String toDisplayString();
}
