package de.telnetec.algorithms;

public interface DockedAlgorithm extends Algorithm {
}
