package de.telnetec.algorithms;

public class FreePoint extends AbstractAlgorithm {
}
