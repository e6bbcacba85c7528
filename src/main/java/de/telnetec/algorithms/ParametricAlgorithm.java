package de.telnetec.algorithms;

import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;

/**
 * An algorithm with a numerical parameter that the user types while adding it.
 */
public interface ParametricAlgorithm extends Algorithm {

    String getDefaultParameter();

    /** Put before the typed text before it is evaluated. */
    String getPrefix();

    /** Put after the typed text before it is evaluated. */
    String getSuffix();

    void setValue(Complex value);

    /** The field in which the parameter is edited. */
    Attribute getParameterField();
}
