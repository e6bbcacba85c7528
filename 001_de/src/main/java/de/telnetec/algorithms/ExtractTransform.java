package de.telnetec.algorithms;

public interface ExtractTransform extends Algorithm {
}
