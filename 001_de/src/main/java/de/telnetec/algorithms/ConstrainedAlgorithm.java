package de.telnetec.algorithms;

public interface ConstrainedAlgorithm extends Algorithm {
}
