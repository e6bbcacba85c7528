package de.telnetec.algorithms;

public class Area extends AbstractAlgorithm {
}
