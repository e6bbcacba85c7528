package de.telnetec.algorithms;

public class AngularBisector extends AbstractAlgorithm {
}
