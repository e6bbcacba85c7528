package de.telnetec.algorithms;

public class Meet extends AbstractAlgorithm {
}
