package de.telnetec.geometry;

/**
 * 
 */
public class Prover {
}
