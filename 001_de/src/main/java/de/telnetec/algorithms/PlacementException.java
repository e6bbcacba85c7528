package de.telnetec.algorithms;

public class PlacementException extends Exception {
}
