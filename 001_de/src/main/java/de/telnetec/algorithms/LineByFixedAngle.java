package de.telnetec.algorithms;

public class LineByFixedAngle extends AbstractAlgorithm {
}
