package de.telnetec.geometry;

/**
 * 
 */
public class ElementVector {
}
