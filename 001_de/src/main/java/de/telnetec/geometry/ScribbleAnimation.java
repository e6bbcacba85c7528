package de.telnetec.geometry;

/**
 * 
 */
public class ScribbleAnimation {
}
