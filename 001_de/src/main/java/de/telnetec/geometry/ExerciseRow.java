package de.telnetec.geometry;

/**
 * 
 */
public class ExerciseRow {
}
