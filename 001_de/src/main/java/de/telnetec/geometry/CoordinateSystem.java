package de.telnetec.geometry;

/**
 * 
 */
public interface CoordinateSystem {
}
