/*
 * Worker loop of a job scheduler. It runs an optional initial job directly, then repeatedly takes
 * the next job from the shared JobScheduler under queue.lock until stopped. Due timed jobs are
 * moved into the queue first. Selection prefers the linked list counted by repaintCount, then the
 * repaintJobs table, then the DeferredJob start queue. Each job runs through
 * GuiUtil.invokeAndWaitOnDispatch inside a task that receives this worker. Afterwards it is
 * rescheduled, re-enqueued or recycled according to mode.
 */
package scribble;

import de.telnetec.toolkit.GuiUtil;

import java.util.Enumeration;

class JobWorker implements Runnable {

    /** The job currently being executed.
     *  This field is <code>null</code> when
     *  this worker is currently not executing a job.
     */
    Command currentJob;

    private static final int MODE_QUEUED   = 1;
    private static final int MODE_REPAINT  = 2;
    private static final int MODE_PRIORITY = 3;
    /**
     * selectNextJob sets this to one of the three MODE constants, and run uses it to choose how
     * the picked job is run and then disposed of.
     */
    private int mode;

    /** This field is used to tell this <code>JobWorker</code> to stop
     *  its execution.
     */
    public boolean stopped;
    final JobScheduler queue;

    /** Creates a <code>JobWorker</code> that first executes the given job. */
    public JobWorker(final JobScheduler q, Command currentJob) {
        this.queue = q;
        this.currentJob = currentJob;
    }

    @Override
    public void run() {
        // Execute the initial job immediately
        if (currentJob != null) {

            final int errorDepth = de.telnetec.controls.MessageDialog.errorDepth;

            try {
                // Runs on the worker's own thread, not through a dispatch task. An exception is
                // logged and the job is still recycled.
                currentJob.execute();
            } catch (Exception e) {
                JobScheduler.log.error("Exception in JobExecutor", e);
            }

            currentJob.recycle();
            currentJob = null;
        }

        while (!stopped) {
            selectNextJob();
            if (JobScheduler.log.isDebugEnabled())
                JobScheduler.log.debug("selected (" + mode + "): " + currentJob);
            switch (mode) {
                case MODE_QUEUED:
                    // Invoke runJob and wait
                    try {
                        GuiUtil.invokeAndWaitOnDispatch(new QueuedJobTask(this));
                    } catch (Throwable t) {
                        reportError(t);
                    }
                    // Now check if curJob must be rescheduled
                    if (currentJob != null) {
                        long nextTime = currentJob.nextRunTime();
                        // A nextRunTime of -1 ends the job; any other value is passed to
                        // queue.schedule as its next time.
                        if (nextTime == -1)
                            currentJob.recycle();
                        else {
                            queue.schedule(currentJob, nextTime);
                        }
                    }
                    break;

                case MODE_REPAINT:
                    try {
                        GuiUtil.invokeAndWaitOnDispatch(new RepaintTask(this));
                    } catch (Throwable t) {
                        reportError(t);
                    }
                    if (currentJob != null) {
                        currentJob.recycle();
                    }
                    break;

                case MODE_PRIORITY:
                    // Starts true, so if the task throws, the job is recycled rather than put back
                    // on the start queue.
                    boolean finished = true;

                    try {
                        GuiUtil.invokeAndWaitOnDispatch(new PriorityJobTask(this));
                        finished = ((DeferredJob) currentJob).isFinished();
                    } catch (Throwable t) {
                        reportError(t);
                    }

                    if (currentJob != null) {
                        if (!finished)
                            queue.enqueueStart((DeferredJob) currentJob);
                        else
                            currentJob.recycle();
                    }
                    break;
            }
            // Cleared after every pass because the job has already been recycled or handed back to
            // the queue. Otherwise the interrupt path in selectNextJob would recycle it a second
            // time.
            currentJob = null;
        }
        // Reached only after stopped is seen true at the top of the loop. Setting stopped does not
        // wake a worker blocked in selectNextJob.
        queue.executorThread = null;
    }


    private void reportError(Throwable t) {
        if (currentJob != null) {
            de.telnetec.controls.MessageDialog.showException(t, false,
                    currentJob.getPort());

        }
    }


    private void selectNextJob() {
        synchronized (queue.lock) {
            releaseExpiredJobs();
            // Wait until there is something to do
            while (
                    (queue.repaintCount == 0) &&
                            (queue.startQueueCount == 0) &&
                            queue.repaintJobs.isEmpty()) {
                try {
                    long time = timeUntilNextJob();
                    if (JobScheduler.log.isDebugEnabled())
                        JobScheduler.log.debug("sleeping: " + time + "; repaint = " + queue.repaintJobs.size() + "; numIJ = " + queue.repaintCount + "timed: " + queue.describeTimed());
                    // wait releases queue.lock while sleeping. After waking, timed jobs that came
                    // due are released before the condition is checked again.
                    queue.lock.wait(time);
                    releaseExpiredJobs();
                } catch (InterruptedException ie) {
                    // An interrupt drops the current job and clears pending repaints, and the loop
                    // keeps waiting instead of exiting.
                    ie.printStackTrace(System.err);
                    if (currentJob != null) {
                        currentJob.recycle();
                        currentJob = null;
                    }
                    queue.clearRepaints();
                }
            }
            // Now there is something to do
            // Select job according to priority
            if (queue.repaintCount > 0) {
                this.mode = MODE_QUEUED;
                currentJob = queue.headRepaint;
                // An empty head with a positive count means the list and repaintCount disagree.
                // Diagnostics are printed, currentJob stays null and the count is still
                // decremented.
                if (queue.headRepaint == null) {
                    // inconsistent queue state
                    System.err.println("curJob = " + currentJob);
                    System.err.println("numIJ = " + queue.repaintCount);
                } else
                    queue.headRepaint = queue.headRepaint.next;
                if (queue.headRepaint == null) {
                    queue.tailRepaint = null;
                }
                queue.repaintCount--;
            } else if (!queue.repaintJobs.isEmpty()) {
                this.mode = MODE_REPAINT;
                Enumeration enumer = queue.repaintJobs.keys();
                // Takes whichever key the table's enumeration yields first, so repaint order is
                // not insertion order.
                Object key = enumer.nextElement();
                currentJob = queue.repaintJobs.get(key);
                queue.repaintJobs.remove(key);
            } else if (queue.startQueueHead != null) {
                this.mode = MODE_PRIORITY;
                currentJob = queue.startQueueHead;
                queue.startQueueHead = (DeferredJob) queue.startQueueHead.next;
                queue.startQueueCount--;
            }
        }
    }


    /** returns the time to sleep until the next job in the queue is expected. */
    private long timeUntilNextJob() {
        // Zero makes wait block until notified when no timed job exists. Otherwise the delay is at
        // least 1 ms: a job due 5 ms ago gives max(-5, 1) = 1 rather than wait(0).
        if (queue.timedHead == null)
            return 0L;
        else
            return Math.max(queue.timedHead.dueTime - System.currentTimeMillis(), 1L);
    }

    /** moves ready jobs from the timed list to the simple q. */
    private void releaseExpiredJobs() {
        long curTime = System.currentTimeMillis();
        // Stops at the first head not yet due, so it relies on the timed list being ordered by
        // dueTime. The test is strict: a job due at 1000 with the clock at 1000 waits for the next
        // check.
        while ((queue.timedHead != null) && (queue.timedHead.dueTime < curTime)) {
            Command nextJob = queue.timedHead;
            queue.timedHead = queue.timedHead.next;
            queue.enqueue(nextJob);
        }
    }

    /**
     * Executes and recycles all queued jobs immediately.
     */

    public void drainQueue() {
        // Runs each job on the calling thread while holding queue.lock, so selectNextJob cannot
        // take jobs meanwhile. A failing job is printed and still recycled.
        synchronized (queue.lock) {
            System.out.println("drainQueue");
            while (queue.repaintCount > 0) {
                currentJob = queue.headRepaint;
                queue.headRepaint = queue.headRepaint.next;
                if (queue.headRepaint == null && queue.repaintCount > 1)
                    JobScheduler.log.fatal("PANIC because of curJob = " + currentJob);
                queue.repaintCount--;

                try {
                    currentJob.execute();
                } catch (Exception ex) {
                    System.out.println("FAILED curJob = " + currentJob);
                    ex.printStackTrace();
                }

                currentJob.recycle();
                currentJob = null;
            }
            queue.tailRepaint = null;
        }
    }

}
