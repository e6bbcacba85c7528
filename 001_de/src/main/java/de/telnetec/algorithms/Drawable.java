package de.telnetec.algorithms;

public interface Drawable extends Algorithm {
}
