package de.telnetec.algorithms;

public class Compass extends AbstractAlgorithm {
}
