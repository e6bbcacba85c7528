package de.telnetec.geometry;

/**
 * 
 */
public class CindyXmlHandler {
}
