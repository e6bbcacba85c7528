package de.telnetec.algorithms;

public class Mid extends AbstractAlgorithm {
}
