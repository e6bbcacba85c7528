package de.telnetec.algorithms;

public interface SemiMultiAddable extends Algorithm {
}
