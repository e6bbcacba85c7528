package de.telnetec.geometry;

/**
 * 
 */
public interface UpdateRegistry {
}
