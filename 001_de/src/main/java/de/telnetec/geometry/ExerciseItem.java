package de.telnetec.geometry;

/**
 * 
 */
public interface ExerciseItem {
}
