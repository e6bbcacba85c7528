package de.telnetec.algorithms;

public class VerticalLine extends AbstractAlgorithm {
}
