package de.telnetec.algorithms;

public class Positioner {
}
