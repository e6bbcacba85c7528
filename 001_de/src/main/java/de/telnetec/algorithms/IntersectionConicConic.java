package de.telnetec.algorithms;

public class IntersectionConicConic extends AbstractAlgorithm {
}
