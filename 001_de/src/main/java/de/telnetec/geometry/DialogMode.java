package de.telnetec.geometry;

/**
 * 
 */
public class DialogMode extends GeometryUtil {
}
