package de.telnetec.algorithms;

public interface ParametricAlgorithm extends Algorithm {
}
