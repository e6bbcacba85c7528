package de.telnetec.algorithms;

public class OtherIntersectionCC extends AbstractAlgorithm {
}
