package de.telnetec.geometry;

/**
 * 
 */
public class Proof {
}
