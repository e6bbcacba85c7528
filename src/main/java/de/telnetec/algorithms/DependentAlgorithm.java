package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryFormat;

/**
 * An algorithm whose text depends on other elements, so that its label must be measured again
 * after they change.
 */
public interface DependentAlgorithm extends Algorithm {

    /** Whether the text, in the given format, differs from the one shown at the last call. */
    boolean hasChanged(GeometryFormat format);
}
