package scribble;

/**
 * Runs one step of the worker's current start-queue job on the event dispatch thread.
 */
class PriorityJobTask extends QueuedJobTask {
  PriorityJobTask(JobWorker worker) {
    super(worker);
  }
}
