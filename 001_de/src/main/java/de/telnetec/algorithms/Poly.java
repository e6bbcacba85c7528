package de.telnetec.algorithms;

public class Poly extends AbstractAlgorithm {
}
