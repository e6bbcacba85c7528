package de.telnetec.geometry;

/**
 * 
 */
public class StateSink {
}
