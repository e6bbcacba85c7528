package de.telnetec.algorithms;

public class Angle extends AbstractAlgorithm {
}
