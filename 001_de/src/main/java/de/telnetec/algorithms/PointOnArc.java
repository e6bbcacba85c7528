package de.telnetec.algorithms;

public class PointOnArc extends AbstractAlgorithm {
}
