package de.telnetec.algorithms;

/**
 * The incidence of an element with another one that it lies on, as the prover collects it.
 */
public class OnElementAlgorithm extends IncidenceAlgorithm {
}
