package de.telnetec.geometry;

import de.telnetec.comm.ExerciseEvent;

/**
 * Receives the messages of an exercise (ExerciseModel): texts, hints and results.
 */
public interface ExerciseListener {

    void onExercise(ExerciseEvent event);
}
