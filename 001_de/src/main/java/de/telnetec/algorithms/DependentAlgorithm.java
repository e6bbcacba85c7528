package de.telnetec.algorithms;

public interface DependentAlgorithm extends Algorithm {
}
