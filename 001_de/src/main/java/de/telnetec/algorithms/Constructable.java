package de.telnetec.algorithms;

public interface Constructable extends Algorithm {
}
