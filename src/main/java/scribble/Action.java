package scribble;

import de.telnetec.Application;

/**
 * A job of the application's job queue under the name most of its tasks extend; a job that is
 * started again, like a script's loop, checks in {@link #prepare()} whether it may run.
 */
public abstract class Action extends Task {

  /** Readies the job for a new run; false when it must not run. */
  public boolean prepare() {
    return true;
  }

  /** Starts the job on the application's queue, if {@link #prepare()} allows it. */
  public void trigger() {
    if (prepare()) {
      Application.scheduler.schedule(this, 0);
    }
  }
}
