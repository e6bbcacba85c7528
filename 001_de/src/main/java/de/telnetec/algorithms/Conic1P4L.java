package de.telnetec.algorithms;

public class Conic1P4L extends AbstractAlgorithm {
}
