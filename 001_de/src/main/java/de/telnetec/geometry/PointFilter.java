package de.telnetec.geometry;

/**
 * 
 */
public class PointFilter {
}
