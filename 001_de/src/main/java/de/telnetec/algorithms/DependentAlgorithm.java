package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;

/**
 * An algorithm whose text depends on other elements, so that its label must be measured again
 * after they change.
 */
public interface DependentAlgorithm extends Algorithm {

    boolean hasChanged(Construction construction);
}
