package de.telnetec.controls;

import scribble.DeferredJob;
import scribble.JobScheduler;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * The application's one job queue, as its callers reach it: a job handed in under any of its
 * names is queued, a view port or dispatcher handed in asks for its repaint, and the rest steers
 * the worker thread.
 */
public class CommandQueue extends JobScheduler {

  /**
   * A job of this queue; the same job type as {@link scribble.Command}.
   */
  public abstract static class Command extends scribble.Command {
  }

  /**
   * Queues a job, or asks for the repaint of a view port or of all views of a dispatcher.
   */
  public void post(Object job) {
    if (job instanceof scribble.Command) {
      enqueue((scribble.Command) job);
    } else if (job instanceof ViewPort) {
      requestPortRepaint((ViewPort) job);
    } else if (job instanceof Dispatcher) {
      requestRepaint((Dispatcher) job);
    }
  }

  public void enqueue(Object job) {
    post(job);
  }

  public void add(Object job) {
    post(job);
  }

  public void addUpdate(Object job) {
    post(job);
  }

  public void execute(Object job) {
    post(job);
  }

  public void submit(Object job) {
    post(job);
  }

  public void perform(Object job) {
    post(job);
  }

  public void schedule(Object job) {
    post(job);
  }

  public void repaint(Object target) {
    post(target);
  }

  public void repaintAll(Object target) {
    post(target);
  }

  public void repaintDispatcher(Object target) {
    post(target);
  }

  public void update(Object target) {
    post(target);
  }

  public void refresh(Object target) {
    post(target);
  }

  public void apply(Object target) {
    post(target);
  }

  public void attach(Object target) {
    post(target);
  }

  public void attachTo(Object target) {
    post(target);
  }

  public void scheduleUpdate(Object target) {
    post(target);
  }

  public void requestUpdate(Object target) {
    post(target);
  }

  /**
   * Runs a stepwise job whenever nothing else is waiting.
   */
  public void addListener(DeferredJob job) {
    enqueueStart(job);
  }

  /**
   * Drops the pending repaints of a dispatcher that goes away.
   */
  public void remove(Dispatcher dispatcher) {
    removeRepaints(dispatcher);
  }

  /**
   * Drops the pending repaints of a view port that goes away.
   */
  public void unregister(ViewPort port) {
    removePortRepaints(port);
  }

  /**
   * Drops every waiting job.
   */
  public void cancel() {
    clear();
  }

  public void interrupt() {
    interruptExecutor();
  }

  /**
   * Starts the worker thread unless it runs already.
   */
  public void start() {
    startIfNeeded();
  }

  public void wakeUp() {
    startIfNeeded();
  }
}
