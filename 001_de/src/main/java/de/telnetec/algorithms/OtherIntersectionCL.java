package de.telnetec.algorithms;

public class OtherIntersectionCL extends AbstractAlgorithm {
}
