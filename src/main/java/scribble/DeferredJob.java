package scribble;

/**
 * A job of the scheduler's start queue: it runs a step at a time, whenever nothing else is
 * waiting, and goes back on that queue until it is finished or cancelled.
 */
public abstract class DeferredJob extends Command {

  public boolean isCancelled() {
    return false;
  }

  /** Whether the job needs no more steps; a cancelled job is finished. */
  public boolean isFinished() {
    return isCancelled();
  }
}
