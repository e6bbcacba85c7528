package scribble;

import de.telnetec.ports.Dispatcher;

/**
 * A job for the application's job queue ({@link JobScheduler}). The worker runs it with
 * {@link #execute()}, runs it again after {@link #nextRunTime()} milliseconds while that is not
 * -1, and then recycles it; a job dropped from the queue unrun is released. Subclasses override
 * the work method under one of the names it goes by (execute, perform, run, step, runFade, tick:
 * each hands on to the next, the last to the first, so that a job run as a Runnable works too),
 * and likewise the delay (nextDelay, delay) and the end hook (finish, cleanup, reset, onFinish).
 */
public abstract class Command implements Runnable {
  /** The next command in the queue list that holds this one. */
  public Command next;
  /** When a timed command is due, in milliseconds of the system clock. */
  public long dueTime;

  /** Does the job's work; the worker calls this. */
  public void execute() {
    perform();
  }

  public void perform() {
    run();
  }

  @Override
  public void run() {
    step();
  }

  public void step() {
    runFade();
  }

  public void runFade() {
    tick();
  }

  public void tick() {
    execute();
  }

  /**
   * The delay in milliseconds after which the job runs again, or -1 when it is done.
   */
  public long nextRunTime() {
    return nextDelay();
  }

  public long nextDelay() {
    return delay();
  }

  public long delay() {
    return -1;
  }

  /** Called once the job is done; pooled jobs return to their pool here. */
  public void recycle() {
    finish();
  }

  /** Called when the queue drops the job, run or not. */
  public void release() {
    recycle();
  }

  public void finish() {
    cleanup();
  }

  public void cleanup() {
    reset();
  }

  public void reset() {
    onFinish();
  }

  public void onFinish() {
  }

  /** Stops a job that runs in steps, so that its later steps do nothing. */
  public void cancel() {
    stop();
  }

  public void stop() {
  }

  /** Takes back what the job did, where it can. */
  public void undo() {
  }

  /**
   * Whether the job works on the given port or dispatcher, so that it is dropped with that
   * object's jobs.
   */
  public boolean concerns(Object o) {
    return matches(o);
  }

  public boolean matches(Object o) {
    return refersTo(o);
  }

  public boolean refersTo(Object o) {
    return false;
  }

  /** The dispatcher an error of this job is reported for, or null. */
  public Dispatcher getPort() {
    return null;
  }
}
