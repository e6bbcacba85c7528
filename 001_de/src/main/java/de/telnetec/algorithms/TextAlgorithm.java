package de.telnetec.algorithms;

public interface TextAlgorithm extends Algorithm {
}
