package de.telnetec.algorithms;

public class CircleHelperForPolygons extends AbstractAlgorithm {
}
