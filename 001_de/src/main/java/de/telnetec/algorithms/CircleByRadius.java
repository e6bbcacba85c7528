package de.telnetec.algorithms;

public class CircleByRadius extends AbstractAlgorithm {
}
