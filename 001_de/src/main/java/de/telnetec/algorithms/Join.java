package de.telnetec.algorithms;

public class Join extends AbstractAlgorithm {
}
