package de.telnetec.algorithms;

public class Center extends AbstractAlgorithm {
}
