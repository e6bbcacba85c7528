package de.telnetec.algorithms;

public class ApplyFunction extends AbstractAlgorithm {
}
