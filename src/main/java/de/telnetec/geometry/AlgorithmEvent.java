package de.telnetec.geometry;

import de.telnetec.algorithms.AlgorithmBase;

import java.util.EventObject;

/**
 * Tells that an algorithm (and so the elements it defines) changed.
 */
public class AlgorithmEvent extends EventObject {

    private final AlgorithmBase algorithm;

    public AlgorithmEvent(Object source, AlgorithmBase algorithm) {
        super(source);
        this.algorithm = algorithm;
    }

    public AlgorithmBase getAlgorithm() {
        return algorithm;
    }
}
