package de.telnetec.geometry;

/**
 * 
 */
public class Basis {
}
