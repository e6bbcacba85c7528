package de.telnetec.geometry;

/**
 * 
 */
public class ComplexFormatter {
}
