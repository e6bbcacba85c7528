package de.telnetec.geometry;

/**
 * 
 */
public class BasisTransform {
}
