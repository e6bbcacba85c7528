package de.telnetec.algorithms;

public class CircleMP extends AbstractAlgorithm {
}
