package de.telnetec.algorithms;

public class PolygonMP extends AbstractAlgorithm {
}
