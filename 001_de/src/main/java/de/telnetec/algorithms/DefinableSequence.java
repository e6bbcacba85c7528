package de.telnetec.algorithms;

public interface DefinableSequence extends Algorithm {
}
