package de.telnetec.algorithms;

public class DirectedLine extends AbstractAlgorithm {
}
