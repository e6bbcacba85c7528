package scribble;

/**
 * Runs the worker's current job on the event dispatch thread; used for the jobs of the counted
 * queue.
 */
class QueuedJobTask implements Runnable {
  final JobWorker worker;

  QueuedJobTask(JobWorker worker) {
    this.worker = worker;
  }

  @Override
  public void run() {
    Command job = worker.currentJob;
    if (job != null) {
      job.execute();
    }
  }
}
