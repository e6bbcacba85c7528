package de.telnetec.algorithms;

public class Calculation extends AbstractAlgorithm {
}
