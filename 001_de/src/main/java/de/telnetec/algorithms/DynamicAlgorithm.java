package de.telnetec.algorithms;

public interface DynamicAlgorithm extends Algorithm {
}
