package de.telnetec.geometry;

/**
 * 
 */
public class Labeler {
}
