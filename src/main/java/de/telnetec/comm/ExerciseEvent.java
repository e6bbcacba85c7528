package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * A message of an exercise for its console; the exercise type tells what kind (7 clears the
 * console first).
 */
public class ExerciseEvent extends CinderellaEvent {

  private final String message;
  private final int exerciseType;

  public ExerciseEvent(Dispatcher source, String message, int exerciseType) {
    super(source);
    this.type = "exercise";
    this.message = message;
    this.exerciseType = exerciseType;
  }

  public String getMessage() {
    return message;
  }

  public int getExerciseType() {
    return exerciseType;
  }
}
