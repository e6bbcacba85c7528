package de.telnetec.geometry;

/**
 * A tool offered in an exercise, by the identifier of its mode.
 */
public interface ExerciseItem {

    String getIdentifier();
}
