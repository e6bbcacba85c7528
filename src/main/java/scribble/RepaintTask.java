package scribble;

/**
 * Runs the worker's current repaint job on the event dispatch thread.
 */
class RepaintTask extends QueuedJobTask {
  RepaintTask(JobWorker worker) {
    super(worker);
  }
}
