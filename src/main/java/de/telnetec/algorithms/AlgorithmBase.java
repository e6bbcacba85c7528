package de.telnetec.algorithms;

/**
 * The most general kind of algorithm, as algorithm events carry it.
 */
public interface AlgorithmBase {
}
