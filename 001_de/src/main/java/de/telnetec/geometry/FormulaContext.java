package de.telnetec.geometry;

/**
 * 
 */
public interface FormulaContext {
}
