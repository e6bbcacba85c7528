package de.telnetec.geometry;

/**
 * 
 */
public class ScriptAction {
}
