package de.telnetec.algorithms;

/**
 * An algorithm that takes a transformation out of a transformation group.
 */
public interface ExtractTransform extends Algorithm {

    Transform getInnerTransform();
}
