package de.telnetec.algorithms;

public interface Definable extends Algorithm {
}
