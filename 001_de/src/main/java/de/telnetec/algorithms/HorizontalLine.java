package de.telnetec.algorithms;

public class HorizontalLine extends AbstractAlgorithm {
}
