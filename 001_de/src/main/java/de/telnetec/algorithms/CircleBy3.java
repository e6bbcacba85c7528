package de.telnetec.algorithms;

public class CircleBy3 extends AbstractAlgorithm {
}
