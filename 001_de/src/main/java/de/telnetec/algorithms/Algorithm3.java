package de.telnetec.algorithms;

public interface Algorithm3 extends Algorithm {
}
