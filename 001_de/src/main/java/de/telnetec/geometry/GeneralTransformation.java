package de.telnetec.geometry;

/**
 * 
 */
public interface GeneralTransformation {
}
