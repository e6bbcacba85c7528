package de.telnetec.algorithms;

public class Orthogonal extends AbstractAlgorithm {
}
