package de.telnetec.geometry;

/**
 * 
 */
public class Extent {
}
