package de.telnetec.geometry;

/**
 * 
 */
public interface StateContext {
}
