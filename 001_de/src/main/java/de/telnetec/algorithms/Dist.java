package de.telnetec.algorithms;

public class Dist extends AbstractAlgorithm {
}
