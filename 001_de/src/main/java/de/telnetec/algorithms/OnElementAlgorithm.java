package de.telnetec.algorithms;

public class OnElementAlgorithm extends AbstractAlgorithm {
}
