package de.telnetec.algorithms;

public class Transform extends AbstractAlgorithm {
}
