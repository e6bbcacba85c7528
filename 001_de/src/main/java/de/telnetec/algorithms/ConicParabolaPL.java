package de.telnetec.algorithms;

public class ConicParabolaPL extends AbstractAlgorithm {
}
