package de.telnetec.algorithms;

public class Arc extends AbstractAlgorithm {
}
