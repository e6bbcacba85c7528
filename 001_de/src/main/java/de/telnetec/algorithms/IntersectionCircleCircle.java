package de.telnetec.algorithms;

public class IntersectionCircleCircle extends AbstractAlgorithm {
}
