package de.telnetec.algorithms;

public class IntersectionConicLine extends AbstractAlgorithm {
}
