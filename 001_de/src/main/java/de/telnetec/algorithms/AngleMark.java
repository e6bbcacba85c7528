package de.telnetec.algorithms;

public class AngleMark extends AbstractAlgorithm {
}
