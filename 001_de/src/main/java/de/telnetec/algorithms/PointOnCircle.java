package de.telnetec.algorithms;

public class PointOnCircle extends AbstractAlgorithm {
}
