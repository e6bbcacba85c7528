package de.telnetec.algorithms;

public class PointOnLine extends AbstractAlgorithm {
}
