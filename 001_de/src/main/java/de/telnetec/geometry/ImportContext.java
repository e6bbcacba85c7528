package de.telnetec.geometry;

/**
 * 
 */
public class ImportContext {
}
