package de.telnetec.algorithms;

public class PolygonCenter extends AbstractAlgorithm {
}
