package de.telnetec.algorithms;

public abstract class AbstractTransform extends AbstractAlgorithm {
}
