package de.telnetec.algorithms;

public class FreeLine extends AbstractAlgorithm {
}
