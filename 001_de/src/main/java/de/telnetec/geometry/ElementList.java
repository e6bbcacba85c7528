package de.telnetec.geometry;

/**
 * 
 */
public class ElementList extends ElementVector {
}
