package de.telnetec.algorithms;

public class Through extends AbstractAlgorithm {
}
