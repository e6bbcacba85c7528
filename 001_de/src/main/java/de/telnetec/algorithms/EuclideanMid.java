package de.telnetec.algorithms;

public class EuclideanMid extends AbstractAlgorithm {
}
