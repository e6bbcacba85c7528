package de.telnetec.algorithms;

public class PointOnCircleBasis extends AbstractAlgorithm {
}
