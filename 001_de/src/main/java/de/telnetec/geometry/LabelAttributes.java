package de.telnetec.geometry;

/**
 * 
 */
public interface LabelAttributes {
}
