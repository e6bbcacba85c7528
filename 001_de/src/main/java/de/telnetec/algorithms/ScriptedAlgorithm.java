package de.telnetec.algorithms;

public interface ScriptedAlgorithm extends Algorithm {
}
