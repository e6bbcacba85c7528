package de.telnetec.geometry;

/**
 * 
 */
public class ProverFactory {
}
