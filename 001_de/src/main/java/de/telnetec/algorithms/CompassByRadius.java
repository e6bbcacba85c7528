package de.telnetec.algorithms;

public class CompassByRadius extends AbstractAlgorithm {
}
