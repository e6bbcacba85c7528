package de.telnetec.geometry;

/**
 * 
 */
public class RelationTable {
}
