package de.telnetec.algorithms;

public interface AngleAlgorithm extends Algorithm {
}
