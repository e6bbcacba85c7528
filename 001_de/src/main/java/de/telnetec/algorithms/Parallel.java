package de.telnetec.algorithms;

public class Parallel extends AbstractAlgorithm {
}
