package de.telnetec.algorithms;

public class Text extends AbstractAlgorithm {
}
