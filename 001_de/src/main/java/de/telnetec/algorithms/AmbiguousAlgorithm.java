package de.telnetec.algorithms;

public interface AmbiguousAlgorithm extends Algorithm {
}
