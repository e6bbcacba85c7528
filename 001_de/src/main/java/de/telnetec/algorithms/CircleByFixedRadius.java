package de.telnetec.algorithms;

public class CircleByFixedRadius extends AbstractAlgorithm {
}
