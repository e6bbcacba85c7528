package de.telnetec.algorithms;

public class PolygonMPForPP extends AbstractAlgorithm {
}
