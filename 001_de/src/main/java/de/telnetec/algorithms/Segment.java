package de.telnetec.algorithms;

public class Segment extends AbstractAlgorithm {
}
